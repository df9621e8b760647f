/*
 * Reports one tag use to the server. The constructor keeps the tag id, uid, service and tagged
 * flag, and request() posts the JSON that TagInfoData builds from them plus the package name,
 * ignoring the reply body.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.persistence.TagInfoData;

/**
 * 태그 사용 보고 transaction class.
 */
class TagInfoTransaction extends RequestTransaction
{
	private final String tagId;
	private final String tagUid;
	private final String tagSvc;
	private final boolean tagged;

	TagInfoTransaction(Context context, String tagId, String tagUid, String tagSvc, boolean tagged)
	{
		super(context, 0);
		this.tagId = tagId;
		this.tagUid = tagUid;
		this.tagSvc = tagSvc;
		this.tagged = tagged;
	}

	@Override
	void request() throws Exception
	{
		sendData(TagInfoData.buildTagJson(tagId, tagUid, tagSvc, tagged, context.getPackageName()));
	}

	@Override
	public int getType()
	{
		return 0;
	}
}
