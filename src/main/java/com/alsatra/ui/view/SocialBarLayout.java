/*
 * Renders a row of five share buttons and reports each tap to one listener as a fixed index. It
 * hides the WhatsApp and SMS buttons when the device lacks their target. Both constructors run the
 * same init, so the bar works whether it is built in code or inflated from XML with attributes.
 * The click handler identifies the tapped button by reference and maps it to its index before
 * calling the listener set through the setter.
 */
package com.alsatra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.alsatra.R;
import com.alsatra.utility.AppFounder;

public class SocialBarLayout extends BaseModelLayout implements View.OnClickListener {
    private OnSocialBarClickListener mOnSocialBarClickListener;

    private ImageButton ibFacebook;
    private ImageButton ibTwitter;
    private ImageButton ibMail;
    private ImageButton ibWhatsapp;
    private ImageButton ibSms;

    public SocialBarLayout(Context context) {
        super(context);
        init(context);
    }

    public SocialBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_social_bar_model, this);

        ibFacebook = (ImageButton) findViewById(R.id.ibFacebook);
        ibTwitter = (ImageButton) findViewById(R.id.ibTwitter);
        ibMail = (ImageButton) findViewById(R.id.ibMail);
        ibWhatsapp = (ImageButton) findViewById(R.id.ibWhatsapp);
        ibSms = (ImageButton) findViewById(R.id.ibSms);

        ibFacebook.setOnClickListener(this);
        ibTwitter.setOnClickListener(this);
        ibMail.setOnClickListener(this);
        ibWhatsapp.setOnClickListener(this);
        ibSms.setOnClickListener(this);

        // The availability checks run once during init, so a later install or removal does not
        // change visibility until the bar is built again.
        if (!AppFounder.whatsapp(getContext())) {
            ibWhatsapp.setVisibility(GONE);
        }

        // This depends on whether the device reports telephony support, not on any installed app.
        if (!AppFounder.sms(getContext())) {
            ibSms.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Indices are tied to buttons, not to visible positions: mail always reports 2, even when
        // the buttons after it are hidden.
        if (v == ibFacebook) {
            mOnSocialBarClickListener.onSocialBarClick(0);
        } else if (v == ibTwitter) {
            mOnSocialBarClickListener.onSocialBarClick(1);
        } else if (v == ibMail) {
            mOnSocialBarClickListener.onSocialBarClick(2);
        } else if (v == ibWhatsapp) {
            mOnSocialBarClickListener.onSocialBarClick(3);
        } else if (v == ibSms) {
            mOnSocialBarClickListener.onSocialBarClick(4);
        }
    }

    public void setOnSocialBarClickListener(OnSocialBarClickListener onSocialBarClickListener) {
        this.mOnSocialBarClickListener = onSocialBarClickListener;
    }

    /**
     * Receives a value from 0 to 4, in the order the buttons are declared.
     */
    public interface OnSocialBarClickListener {
        void onSocialBarClick(int index);
    }
}
