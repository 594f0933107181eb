package com.brivolio.vitamen.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.events.EventMng;

/**
 * Base of the app's screens: the string and event managers, and the back icon of the layout.
 */
public class BaseActivity extends Activity {
    protected ResourceMng mResMng;
    protected EventMng mEventMng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in super.onCreate, so subclasses can use them right after calling it.
        mResMng = ResourceMng.getInstance(this);
        mEventMng = EventMng.getInstance();
    }

    @Override
    public void onContentChanged() {
        // Runs on every setContentView, so a replaced layout gets its back icon wired again.
        super.onContentChanged();

        setBackIconClickListener();
    }

    /**
     * Runs once the layout is set: by default the back icon, where the layout has one, closes the
     * screen.
     */
    void setBackIconClickListener() {
        // Package-private, so only screens in this package can override it.
        View backIcon = findViewById(R.id.back_icon_layout);

        if (backIcon != null) {
            backIcon.setOnClickListener(v -> finish());
        }
    }
}
