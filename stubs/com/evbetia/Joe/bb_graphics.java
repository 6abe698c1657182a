// Stand-in for the Monkey runtime's renderer, on android.graphics: the start (JoeGame) sets the
// device size and the Canvas of the frame it shows.
package com.evbetia.Joe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import java.io.IOException;
import java.io.InputStream;

class bb_graphics{
    static int g_width=0,g_height=0;
    static Canvas g_canvas;
    static Paint g_paint=new Paint();
    static int g_color=Color.WHITE;
    static float g_alpha=1.0f;
    public static int g_DeviceWidth(){
        return g_width;
    }
    public static int g_DeviceHeight(){
        return g_height;
    }
    public static int g_SetColor(float t_r,float t_g,float t_b){
        g_color=Color.rgb((int)t_r,(int)t_g,(int)t_b);
        return 0;
    }
    public static int g_SetAlpha(float t_alpha){
        g_alpha=t_alpha;
        return 0;
    }
    static Paint g_Paint(){
        g_paint.reset();
        g_paint.setStyle(Paint.Style.FILL);
        g_paint.setColor(g_color);
        g_paint.setAlpha(Math.max(0,Math.min(255,(int)(g_alpha*255.0f))));
        return g_paint;
    }
    public static int g_DrawRect(float t_x,float t_y,float t_w,float t_h){
        if(g_canvas!=null){
            g_canvas.drawRect(t_x,t_y,t_x+t_w,t_y+t_h,g_Paint());
        }
        return 0;
    }
    /**
     * An ellipse around (x,y) with radii xr and yr.
     */
    public static int g_DrawEllipse(float t_x,float t_y,float t_xr,float t_yr){
        if(g_canvas!=null){
            g_canvas.drawOval(t_x-t_xr,t_y-t_yr,t_x+t_xr,t_y+t_yr,g_Paint());
        }
        return 0;
    }
    public static int g_DrawLine(float t_x1,float t_y1,float t_x2,float t_y2){
        if(g_canvas!=null){
            g_canvas.drawLine(t_x1,t_y1,t_x2,t_y2,g_Paint());
        }
        return 0;
    }
    /**
     * Draws one frame with its handle at (x,y), rotated counter-clockwise by degrees, scaled and
     * tinted by the colour and alpha.
     */
    public static int g_DrawImage2(c_Image t_image,float t_x,float t_y,float t_rotation,float t_scaleX,float t_scaleY,int t_frame){
        if(g_canvas!=null){
            Paint t_paint=g_Paint();
            if(g_color!=Color.WHITE){
                t_paint.setColorFilter(new PorterDuffColorFilter(g_color,PorterDuff.Mode.MULTIPLY));
            }
            g_canvas.save();
            g_canvas.translate(t_x,t_y);
            g_canvas.rotate(-t_rotation);
            g_canvas.scale(t_scaleX,t_scaleY);
            g_canvas.drawBitmap(t_image.m_frames[t_frame],-t_image.m_handleX,-t_image.m_handleY,t_paint);
            g_canvas.restore();
        }
        return 0;
    }
    /**
     * Cuts an asset picture into frames left to right, top to bottom. Flag 1 puts the handle in the
     * middle of the frame. Null when the file is missing.
     */
    public static c_Image g_LoadImage2(String t_path,int t_frameWidth,int t_frameHeight,int t_frameCount,int t_flags){
        Bitmap t_sheet;
        try(InputStream t_in=bb_app.g_activity.getAssets().open(t_path)){
            t_sheet=BitmapFactory.decodeStream(t_in);
        }catch(IOException t_e){
            return null;
        }
        if(t_sheet==null){
            return null;
        }
        c_Image t_image=new c_Image();
        t_image.m_frames=new Bitmap[t_frameCount];
        int t_columns=Math.max(1,t_sheet.getWidth()/t_frameWidth);
        for(int t_n=0;t_n<t_frameCount;t_n++){
            t_image.m_frames[t_n]=Bitmap.createBitmap(t_sheet,t_n%t_columns*t_frameWidth,t_n/t_columns*t_frameHeight,t_frameWidth,t_frameHeight);
        }
        if((t_flags&1)!=0){
            t_image.m_handleX=t_frameWidth/2.0f;
            t_image.m_handleY=t_frameHeight/2.0f;
        }
        return t_image;
    }
}
