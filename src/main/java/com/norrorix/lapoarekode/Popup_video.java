package com.norrorix.lapoarekode;

import com.norrorix.lapoarekode.classes.VideoActivity;

// MainActivity's video ad, played in a dialog (its theme in the manifest)
public class Popup_video extends VideoActivity
{
}
