package com.norrorix.lapoarekode;

import com.norrorix.lapoarekode.classes.VideoActivity;

// MainActivity's video ad, played full screen
public class NormalVideoView extends VideoActivity
{
}
