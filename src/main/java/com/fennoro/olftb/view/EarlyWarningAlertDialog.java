/*
 * Dialog that asks for a number for a given proId, with a title, a message, an input field and an
 * alternate message line. The views are bound only in onCreate, which runs on the first show, so
 * setTitle, setMessage and showMessage1 must be called after show(). Submit passes proId and the
 * parsed number to the listener without dismissing. Cancel dismisses.
 */
package com.fennoro.olftb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoro.olftb.R;

public class EarlyWarningAlertDialog extends AlertDialog
{
    TextView tv_title;
    TextView tv_message;
    TextView tv_submit;
    TextView tv_message1;
    EditText ed_number;
    String   proId;

    public EarlyWarningAlertDialog( Context context)
    {
        super(context, R.style.DialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // AlertDialog windows carry this flag by default, which keeps the soft keyboard from
        // appearing. Clearing it lets ed_number take input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_arlywarning_dialog);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_submit =(TextView) findViewById(R.id.tv_submit);
        ed_number = (EditText) findViewById(R.id.ed_number);
        tv_message1 = (TextView) findViewById(R.id.tv_message1);

        tv_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (onSubmitClickListener!=null)
                {
                    // The dialog stays open. Closing it after submit is up to the listener.
                    onSubmitClickListener.onSubmitClick(proId,getNumber());
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

    }

    /**
     * Returns -1 for empty input. Text that is not an int, e.g. "abc" or an overflowing value,
     * makes Integer.valueOf throw NumberFormatException.
     */
    public int getNumber()
    {
        if (TextUtils.isEmpty(ed_number.getText().toString()))
        {
            return -1;
        }else
        {
            return Integer.valueOf(ed_number.getText().toString());
        }
    }
    /**
     * Swaps to a message-only layout by hiding the title, message and input and showing
     * tv_message1.
     */
    public void showMessage1()
    {
        tv_title.setVisibility(View.GONE);
        tv_message.setVisibility(View.GONE);
        ed_number.setVisibility(View.GONE);
        tv_message1.setVisibility(View.VISIBLE);
    }
    /**
     * Stored only to be passed back unchanged with the submit callback.
     */
    public void setProId(String proId)
    {
        this.proId = proId;
    }

    public interface OnSubmitClickListener
    {
        void onSubmitClick(String proId,int number);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener)
    {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    OnSubmitClickListener onSubmitClickListener;

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * into tv_title rather than the window title.
     */
    public void setTitle(String title)
    {
        this.tv_title.setText(title);
    }

    /**
     * A String argument selects this over AlertDialog.setMessage(CharSequence). tv_message is null
     * until onCreate has run.
     */
    public void setMessage(String message)
    {
        this.tv_message.setText(message);
    }
}
