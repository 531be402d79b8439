/*
 * Subclasses the library's circular image view without changes; each of its three constructors
 * passes its arguments straight to the matching superclass constructor, so code and layouts can
 * create it exactly like the library view.
 */
package com.norrorix.lapoarekode.classes;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView
{
    public CircleImageView(Context context)
    {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
