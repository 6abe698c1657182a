// Stand-in for the file stream module: "monkey://internal/" is the app's files folder.
package com.evbetia.Joe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class c_FileStream{
    InputStream m_in;
    OutputStream m_out;
    /**
     * Mode "r" gives null when the file is missing; "w" creates or empties it.
     */
    public static c_FileStream m_Open(String t_path,String t_mode){
        File t_file=new File(bb_app.g_activity.getFilesDir(),t_path.replace("monkey://internal/",""));
        c_FileStream t_stream=new c_FileStream();
        try{
            if(t_mode.equals("r")){
                t_stream.m_in=new FileInputStream(t_file);
            }else{
                t_stream.m_out=new FileOutputStream(t_file);
            }
        }catch(IOException t_e){
            return null;
        }
        return t_stream;
    }
    /**
     * The rest of the file.
     */
    public final String p_ReadString2(String t_encoding){
        // The encoding argument is ignored and the bytes are always decoded as UTF-8, whereas
        // Monkey's Stream.ReadString also accepts "ascii".
        try{
            return bb_app.g_ReadText(m_in);
        }catch(IOException t_e){
            return "";
        }
    }
    public final void p_WriteString(String t_text,String t_encoding){
        try{
            m_out.write(t_text.getBytes("UTF-8"));
        }catch(IOException t_e){
            bb_std_lang.error("Unable to write "+t_e.getMessage());
        }
    }
    public final void p_Close(){
        try{
            if(m_in!=null){
                m_in.close();
            }
            if(m_out!=null){
                m_out.close();
            }
        }catch(IOException t_e){
            bb_std_lang.error("Unable to close "+t_e.getMessage());
        }
    }
}
