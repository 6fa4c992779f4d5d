/*
 * Shows a ticket's confirmation number and its barcode image full screen. The intent must carry a
 * confirmationNumber string and a Base64 barcodeImage string. onCreate inflates the layout and
 * binds the views, then sets the text, loads the barcode as a 300 dp square and raises the window
 * brightness. The image view reports pinch scaling through onScale, which decodes the barcode
 * again and resizes the view. The view's maximum scale factor is the screen width divided by 300
 * dp. Each onStart records an analytics screen view.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.tools.ScalableAspectRatioImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Displays a ticket barcode in full screen view.
 */
public class BarcodeActivity extends BaseActivity implements ScalableAspectRatioImageView.OnScaleListener {

    @BindView(R.id.confirmationNumberTextView)
    TextView confirmationNumberTextView;

    @BindView(R.id.barcodeImageView)
    ScalableAspectRatioImageView barcodeImageView;

    private String barcodeData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode);

        // Binding must follow setContentView because it looks views up in the inflated layout; the
        // bound fields are unset until then.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        confirmationNumberTextView.setTypeface(getRobotoLight());
        confirmationNumberTextView.setText(getIntent().getStringExtra("confirmationNumber"));

        initBarcodeImageView();
        maximizeScreenBrightness();
    }

    private void initBarcodeImageView() {
        // barcodeData must be assigned here, before loadBarcodeImageView, which decodes it on this
        // and every later call.
        barcodeData = getIntent().getStringExtra("barcodeImage");

        barcodeImageView.setOnScaleListener(this);
        barcodeImageView.setMaxScaleFactor(calcMaxScaleFactor());

        loadBarcodeImageView(1.0f);
    }

    private float calcMaxScaleFactor() {
        int defaultBarcodeHeightDp = 300;
        DisplayMetrics displayMetrics = Utility.getScreenSize(this);
        // Pixels divided by density give dp, e.g. 1080 px at density 2.625 is 411 dp.
        int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        // A 411 dp wide screen divided by 300 dp gives 1.37.
        return (float) screenWidthDp / defaultBarcodeHeightDp;
    }

    /**
     * Decodes the Base64 barcode image into the image view and resizes the view.
     *
     * @param widthFactor multiplied by the default barcode size in dp to get the view's width and height
     */
    public void loadBarcodeImageView(float widthFactor) {
        // Each call decodes both the Base64 text and the bitmap again, so every scale event
        // repeats the full decode.
        byte[] barCode = Base64.decode(barcodeData, Base64.DEFAULT);
        Bitmap barCodeBitmap = BitmapFactory.decodeByteArray(barCode, 0, barCode.length);

        barcodeImageView.setImageBitmap(barCodeBitmap);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barcodeImageView.getLayoutParams();
        // Width and height get the same value, so the view stays square at every scale, e.g.
        // factor 1.5 at density 2 gives 450 dp, which is 900 px on each side.
        int resizedPx = calcResizedPx(widthFactor);
        lp.width = resizedPx;
        lp.height = resizedPx;
        barcodeImageView.setLayoutParams(lp);
    }

    private int calcResizedPx(float widthFactor) {
        int defaultBarcodeHeightDp = 300;
        // The cast truncates toward zero, so factor 1.001 gives 300.3 dp, which becomes 300.
        int resizedDp = (int) (defaultBarcodeHeightDp * widthFactor);

        return convertDpToPx(resizedDp);
    }

    private int convertDpToPx(int dp) {
        float density = Utility.getScreenSize(this).density;
        // Rounds to the nearest pixel, e.g. 375 dp at density 2.625 is 984.375, which becomes 984
        // px.
        return Math.round(dp * density);
    }

    private void maximizeScreenBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // 1f is the top of the 0 to 1 brightness range and applies only to this window.
        lp.screenBrightness = 1f;
        window.setAttributes(lp);
    }

    @Override
    public void onScale(float scaleFactor) {
        // The view passes its current scale factor, which goes straight through as the width
        // factor.
        loadBarcodeImageView(scaleFactor);
    }

    @Override
    public void onStart() {
        super.onStart();

        //  Google Analytics
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        // The screen name must be set before send so that the app view hit carries it.
        easyTracker.set("&cd", "Barcode Full Screen");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the activity finishes only when closeIfDrawerIsOpen
        // returns false.
        if (!closeIfDrawerIsOpen())
            super.onBackPressed();
    }
}
