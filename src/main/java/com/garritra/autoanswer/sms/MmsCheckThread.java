/*
 * After a fixed ten-second wait, reads the newest MMS row from the system MMS provider, then the
 * last row of that message's address table, and sends an automatic reply when the address is
 * non-empty and NumberFilter accepts it. The receiver is used only for its log tag. The reply
 * itself runs on an AutoReplySender thread, and this thread waits for it to finish.
 */
package com.garritra.autoanswer.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.garritra.autoanswer.b.NumberFilter;
import com.garritra.autoanswer.util.Log;

class MmsCheckThread extends Thread
{
    /* member variables */
    private Context context = null;

    /* delegate members */
    final MMSReceiver receiver;

    /**
     * constructor
     */
    public MmsCheckThread(MMSReceiver receiver, Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    /**
     * 10초간 쉰 뒤 가장 마지막 mms의 발신 주소를 디비에서 직접 읽어
     * 응답 대상 번호이면 자동응답을 보낸다.
     */
    @Override
    public void run()
    {
        try
        {
            // Gives the provider time to store the incoming message before it is read. An
            // interrupt here throws, and run ends through the catch below.
            sleep(10000);

            final Uri mmsUri = Uri.parse("content://mms/");
            Cursor mmsCursor = context.getContentResolver().query(mmsUri, null, null, null, "_id");
            if (mmsCursor != null)
                if (mmsCursor.getCount() == 0)
                    mmsCursor.close();
                else
                {
                    // Rows are sorted by ascending _id, so the last row has the highest id; for
                    // example, ids 3, 7 and 12 give 12.
                    mmsCursor.moveToLast();
                    String mms_id = mmsCursor.getString(mmsCursor.getColumnIndex("_id"));
                    int mmsNumber = Integer.parseInt(mms_id);
                    Log.d(receiver.logTag, "mms id : " + mmsNumber);
                    mmsCursor.close();
                    String strUriMms = "content://mms/" + mmsNumber + "/addr";
                    Uri mmsaddr = Uri.parse(strUriMms);
                    Cursor addrCursor = context.getContentResolver().query(mmsaddr, null, null, null, "_id");

                    String address = null;
                    if (addrCursor != null)
                    {
                        // An empty cursor leaves the address null.
                        if (addrCursor.moveToLast())
                        {
                            int colId = addrCursor.getColumnIndex("address");
                            Log.d(receiver.logTag, "address idx : " + colId + "/" + addrCursor.getColumnCount() + "," + addrCursor.getCount());
                            address = addrCursor.getString(colId);
                            Log.d(receiver.logTag, "address : " + address);
                        }
                        addrCursor.close();
                    }

                    // A null or empty address skips the reply without consulting the filter.
                    if (!TextUtils.isEmpty(address) && NumberFilter.getInstance().isResponsibleNumber(address))
                    {
                        AutoReplySender sender = new AutoReplySender(context, address);
                        sender.start();
                        // Joining keeps this thread alive until the reply thread ends.
                        sender.join();
                    }
                }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
