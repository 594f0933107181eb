/*
 * Shows a dialog with a spinner of three fixed sort options and an OK button. OK runs the delegate
 * set through SetOkDelegate, with no arguments, and then dismisses the dialog.
 */
package com.brivolio.vitamen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends Dialog
{
    private MyDelegate mOkDelegate = null;
    private String mTitle = "";
    private String mContent = "";
    private Context mContext = null;

    public FilterDialog(Context context)
    {
        super(context);

        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filter_dialog);

        Button b = findViewById(R.id.button_dialog_ok);
        List<String> list = new ArrayList<String>();

        // Spinner positions follow insertion order: 0 is Standard, 1 is By distance, 2 is By
        // rating.
        list.add("Standard");
        list.add("By distance");
        list.add("By rating");

        Spinner s = findViewById(R.id.spinner_filter_dialog);
        // Each row is drawn with the spinner_item layout; the adapter is raw-typed over the String
        // list.
        ArrayAdapter dataAdapter = new ArrayAdapter(mContext, R.layout.spinner_item, list);

        s.setAdapter(dataAdapter);

        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        b.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Unlike in MyDialog, the delegate runs before dismiss, while the dialog is still
                // showing.
                if (mOkDelegate != null)
                {
                    mOkDelegate.execute();
                }

                dismiss();
            }
        });
    }

    /**
     * The delegate is read at click time, so it may be set before or after the dialog is shown.
     */
    public void SetOkDelegate(MyDelegate delegate)
    {
        mOkDelegate = delegate;
    }
}
