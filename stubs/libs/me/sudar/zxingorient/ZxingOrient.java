package me.sudar.zxingorient;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the ZxingOrient badge scanner (no registry serves it; a camera device): keeps the
 * settings it is given, starts {@link ScanActivity} for result with {@link #REQUEST_CODE} and
 * those settings as extras, and reads the scanned text back from the result intent under
 * {@link #SCAN_RESULT}.
 */
public class ZxingOrient {

    //Código de requisição próprio do leitor (cabe nos 16 bits que a FragmentActivity aceita)
    public static final int REQUEST_CODE = 0x2C0D;

    //Chave do texto lido na Intent de resultado
    public static final String SCAN_RESULT = "me.sudar.zxingorient.SCAN_RESULT";

    //Chaves das configurações enviadas à tela de leitura
    public static final String EXTRA_ICON = "me.sudar.zxingorient.ICON";
    public static final String EXTRA_VIBRATION = "me.sudar.zxingorient.VIBRATION";
    public static final String EXTRA_TOOLBAR_COLOR = "me.sudar.zxingorient.TOOLBAR_COLOR";
    public static final String EXTRA_INFO_BOX_COLOR = "me.sudar.zxingorient.INFO_BOX_COLOR";
    public static final String EXTRA_BEEP = "me.sudar.zxingorient.BEEP";
    public static final String EXTRA_INFO = "me.sudar.zxingorient.INFO";

    private final Activity activity;
    private int icon;
    private boolean vibration;
    private String toolbarColor;
    private String infoBoxColor;
    private boolean beep;
    private String info;

    public ZxingOrient(Activity activity) {
        this.activity = activity;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public void setToolbarColor(String toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public void setInfoBoxColor(String infoBoxColor) {
        this.infoBoxColor = infoBoxColor;
    }

    public void setBeep(boolean beep) {
        this.beep = beep;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    //Abre a tela de leitura; o resultado volta pelo onActivityResult da activity
    public void initiateScan() {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_VIBRATION, vibration);
        intent.putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor);
        intent.putExtra(EXTRA_INFO_BOX_COLOR, infoBoxColor);
        intent.putExtra(EXTRA_BEEP, beep);
        intent.putExtra(EXTRA_INFO, info);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null for any request code but {@link #REQUEST_CODE}; otherwise a result whose contents are
     * the text under {@link #SCAN_RESULT}, or null when the scan was cancelled or brought no data.
     */
    public static ZxingOrientResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        String contents = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            contents = data.getStringExtra(SCAN_RESULT);
        }
        return new ZxingOrientResult(contents);
    }
}
