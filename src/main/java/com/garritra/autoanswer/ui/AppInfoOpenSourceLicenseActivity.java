package com.garritra.autoanswer.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.garritra.autoanswer.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the "open_source_license" asset text. The OK button closes the screen.
 */
public class AppInfoOpenSourceLicenseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_open_source_license);

        TextView tvLicense = (TextView)findViewById(R.id.tv_license);

        AssetManager am = getResources().getAssets();
        String licenseText = null;
        try {
            // Decoded with the platform default charset. On IOException the text stays null and is
            // still passed to setText.
            InputStream is = am.open("open_source_license", AssetManager.ACCESS_BUFFER);
            byte buf[] = new byte[is.available()];
            is.read(buf);
            is.close();
            licenseText = new String(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        tvLicense.setText(licenseText);

        ((Button)findViewById(R.id.btn_ok)).setOnClickListener(new CloseLicenseClickListener(this));
    }
}
