package com.garritra.autoanswer.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.LocaleUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the license and personal-information texts from assets, in Korean or English as
 * LocaleUtil.isKorean decides.
 */
public class AppInfoAccessTermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_access_terms);

        TextView tvLicense = (TextView)findViewById(R.id.tv_license);
        TextView tvPersonalInfo = (TextView)findViewById(R.id.tv_personal_info);

        AssetManager am = getResources().getAssets();
        String licenseText = null;
        String personalInfoText = null;
        try {
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset.
            InputStream is = am.open(LocaleUtil.isKorean(this) ? "eula_default.txt" : "eula_default_en.txt", AssetManager.ACCESS_BUFFER);
            byte buf[] = new byte[is.available()];
            is.read(buf);
            is.close();
            licenseText = new String(buf);

            is = am.open(LocaleUtil.isKorean(this) ? "personal_info.txt" : "personal_info_en.txt", AssetManager.ACCESS_BUFFER);
            buf = new byte[is.available()];
            is.read(buf);
            is.close();
            personalInfoText = new String(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        tvLicense.setText(licenseText);
        tvPersonalInfo.setText(personalInfoText);

        ((Button)findViewById(R.id.btn_ok)).setOnClickListener(new FinishClickListener(this));

        ((Button)findViewById(R.id.btn_terms)).setOnClickListener(new TermsClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
