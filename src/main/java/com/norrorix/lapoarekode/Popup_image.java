/*
 * Shows one advertisement picture in a title-less dialog with a close button, built from the
 * arguments its caller sets.
 */
package com.norrorix.lapoarekode;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class Popup_image extends DialogFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.popup_image, container, false);
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        byte[] picture = getArguments().getByteArray("url");
        String url = getArguments().getString("string");
        ImageView im = (ImageView) rootView.findViewById(R.id.im_popup);
        // A non-null "string" URL is loaded with Picasso. Only without it are the "url" bytes
        // decoded, so a caller that omits the URL must supply those bytes.
        if (url == null)
            im.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
        else
            Picasso.with(getActivity()).load(url).into(im);
        View btn = rootView.findViewById(R.id.img_btn_close);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing the dialog also removes this fragment.
                getDialog().dismiss();
            }
        });
        return rootView;
    }

}
