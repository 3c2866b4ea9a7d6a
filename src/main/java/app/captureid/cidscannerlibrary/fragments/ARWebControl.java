/*
 * Layout that inflates ar_webcontrol into itself and shows either inline HTML or a remote page in
 * the WebView it finds there.
 */
package app.captureid.cidscannerlibrary.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.captureid.cidscannerlibrary.R;
import app.captureid.cidscannerlibrary.notification.AREventListener;

public class ARWebControl   extends ConstraintLayout {
    public WebView webView;
    public AREventListener eventListener;

    public ARWebControl(Context context) {
        super(context);

        initView( context );
    }

    public ARWebControl(Context context, Rect rect) {
        super(context);

        initView( context );
    }

    public ARWebControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, app.captureid.components.R.styleable.ToolbarElement);
        typedArray.recycle();

        initView( context );
    }

    /**
     * Each constructor calls this, so webView is set before setContent or setUrl use it.
     */
    public final void initView( Context context ) {
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.ar_webcontrol, this);
        webView = findViewById( R.id.ar_content );
    }

    public void setAREventListener(AREventListener listener) {
        eventListener = listener;
    }

    /**
     * JavaScript is enabled on every load, and the WebView background is fully transparent so the
     * host's tint shows through. url is the base for resolving relative links in content, and no
     * history URL is given.
     */
    public void setContent(String url, String content) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.argb(0, 255, 255, 255) );
        webView.loadDataWithBaseURL(url, content, "text/html", "charset=utf-8", null);
    }

    /**
     * Same settings as setContent, then the page is fetched from url.
     */
    public void setUrl(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.argb(0, 255, 255, 255) );
        webView.loadUrl(url);
    }

}
