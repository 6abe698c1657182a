// Stand-in for the Monkey runtime's Image: an asset picture cut into frames, with its handle.
package com.evbetia.Joe;

import android.graphics.Bitmap;

class c_Image{
    Bitmap[] m_frames;
    float m_handleX=.0f,m_handleY=.0f;
}
