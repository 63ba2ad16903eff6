/*
 * Static helpers that create, fill and delete OpenGL ES 2.0 textures and compile shaders, all
 * needing the thread that holds the GL context. createTexture makes a linear-filtered,
 * edge-clamped 2D texture and leaves it bound, and createFboTexture and loadTexture rely on that
 * when they upload storage right after. Failures are logged locally and reported through Firebase
 * crash reporting, and most helpers still return the id. loadShader returns GL_NONE on failure,
 * and loadTexture returns -1 when it has nothing usable. A caller's StringBuilder logs is appended
 * to and sent as context with a report.
 */
package com.velsavex.corephoto.surface.gl;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.util.AppUtils;

import java.io.File;

/**
 * wraps all opengl texture helper functions.
 */
public class GlTextureUtils {
    private static final String TAG = "OpenGLUtils: ";

    /**
     * glGetError here returns any error pending since the last check, not only one raised by these
     * calls.
     */
    private static int createTexture() {
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        int textureID = textures[0];
        glBindTexture(GL_TEXTURE_2D, textureID);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        int glError = glGetError();
        if(glError != GL_NO_ERROR) {
            String errorString = " OpenGLUtils.createTexture() " + glError;
            AppLogger.error(TAG, errorString);
            FirebaseCrash.log(errorString);
            FirebaseCrash.report(new RuntimeException("OpenGLUtils.createTexture() glError:"+ glError));
        }
        return textureID;
    }

    /**
     * w and h set the storage size, and the contents stay unspecified until something is drawn
     * into them. logs is appended to only when the framebuffer is incomplete.
     */
    public static int createFboTexture(int w, int h, int fbo,StringBuilder logs) {
        int textureID = createTexture();
        // Allocate storage for the FBO texture without pixel data.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        // Associate our texture with the FBO
        glBindFramebuffer(GL_FRAMEBUFFER, fbo);
        // fbo stays bound as the current framebuffer after return, so later draws go into this
        // texture until another framebuffer is bound.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,  textureID,  0);
        // Is our FBO OK?
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);

        if(status == GL_FRAMEBUFFER_COMPLETE) {
            AppLogger.debug(TAG, "\tFBO1 setup successfully. ");
        } else {
            String errorString = " OpenGLUtils.createFBOTexture() Error:" + status ;
            AppLogger.debug(TAG, errorString);
            logs.append(" OpenGLUtils.createFBOTexture():").append(errorString);
            FirebaseCrash.log(logs.toString());
            FirebaseCrash.report(new RuntimeException("OpenGLUtils.createFBOTexture() glError:"+ status));
        }

        return textureID;
    }

    /**
     * Compiles source as shaderType. On failure the info log and the full source go into logs and
     * the shader object is deleted, so callers must test for GL_NONE (0) before attaching.
     */
    public static int loadShader(int shaderType, String source, StringBuilder logs) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

        if (status[0] != GLES20.GL_TRUE) {
            String error = glGetShaderInfoLog(shader);
            AppLogger.error(TAG, "Compilation Error\n\tLog: " + error);
            logs.append(" Compilation Error:").append(error);
            logs.append(" Shader:").append(source);
            FirebaseCrash.log(logs.toString());
            FirebaseCrash.report(new RuntimeException("loadShader error:"+ status[0]));
            GLES20.glDeleteShader(shader);// Give up.
            shader = GLES20.GL_NONE;
        }
        return shader;
    }

    public static int loadTexture(Bitmap bitmap){
        // -1 means no texture. It is returned for a null or recycled input and when the fallback
        // upload also fails.
        int textureID = -1;

        int bitmapFormat = GL_RGBA;
        boolean error = false;
        Bitmap tmpBitmap = null;

        if ((bitmap != null) && !bitmap.isRecycled()) {
        textureID = createTexture();

        // A bitmap with no config is saved to a temporary file in the cache dir and decoded again
        // to get a normal config. If that throws, the original bitmap is uploaded as it is.
        if(bitmap.getConfig() == null){//for gif
            try{
                File tempFile = new File(AppUtils.getInstance().getCacheDir(),
                        ".tempGif.jpg");
                AppUtils.getInstance().saveBitmap(bitmap, tempFile.getAbsolutePath());
                tmpBitmap = AppUtils.readFileBitmap(tempFile.getAbsolutePath(), 1);
                bitmap = tmpBitmap;
            }catch(Exception e){
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }

        if(bitmap.getConfig() == Bitmap.Config.ALPHA_8){
            bitmapFormat = GL_ALPHA;
            // Single-byte alpha rows need not be 4-byte aligned, so the unpack alignment drops to
            // 1. This GL state stays set for later uploads.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        try{
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmapFormat, bitmap, 0);

            int glError = glGetError();
            if(glError != GL_NO_ERROR) {
                String errorString =  "OpenGLUtils.LoadTexture: bitmap.getConfig():" + bitmap.getConfig()
                        + " bitmapFormat:" + bitmapFormat  + " width:" + width  + " height:" + height
                        + " glTexImage2D() " + GLUtils.getEGLErrorString(glError);
                AppLogger.error(TAG, errorString);
                FirebaseCrash.log(errorString);
                FirebaseCrash.report(new RuntimeException("OpenGLUtils.loadTexture() glError:"+ glError));
                error = true;
            }
        } catch(Exception ex){
            ex.printStackTrace();
            FirebaseCrash.log("OpenGLUtils.LoadTexture(): bitmap.getConfig():" + bitmap.getConfig()
                        + " width:" + width  + " height:" + height + " bitmapFormat:" + bitmapFormat);
            FirebaseCrash.report(ex);
            error = true;
        }

        // Only the temporary copy is recycled here; the caller's bitmap stays with the caller.
        if (tmpBitmap !=null && !tmpBitmap.isRecycled()){
            tmpBitmap.recycle();
        }

        // After a failed upload the texture is recreated holding the error bitmap, so something
        // visible still draws. If that upload also fails, the id becomes -1.
        if(error){
            Bitmap errorBitmap = AppUtils.createErrorBitmap();
            try{
                GLES20.glDeleteTextures(1, new int[]{textureID}, 0);
                textureID = createTexture();
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, errorBitmap, 0);

                int glError = glGetError();
                if(glError != GL_NO_ERROR) {
                    String errorTexture = "OpenGLUtils.LoadTexture again, still error. " + GLUtils.getEGLErrorString(glError);
                    AppLogger.error(TAG, errorTexture);
                    FirebaseCrash.log(errorTexture);
                    FirebaseCrash.report(new RuntimeException("OpenGLUtils.loadTexture() glError:"+ glError));
                    textureID = -1;
                }
            } catch(Exception ex){
                ex.printStackTrace();
                String errorTexture = "OpenGLUtils.LoadTexture again, still error. ";
                FirebaseCrash.log(errorTexture);
                FirebaseCrash.report(ex);
                textureID = -1;
            }
            errorBitmap.recycle();
        }
        }
        AppLogger.debug(TAG, "OpenGLUtils.loadTexture() textureId:"+ textureID);
        return textureID;
    }

    public static int createOesTexture(StringBuilder logs){
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        int textureID = textures[0];
        // External OES textures can only be read through samplerExternalOES, as the camera shaders
        // in ShaderSnippets do.
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        int glError = glGetError();
        if(glError != GL_NO_ERROR) {
            String errorString = " OpenGLUtils.createOESTexture() " + glError;
            logs.append(errorString);
            AppLogger.error(TAG, errorString);
            FirebaseCrash.log(logs.toString());
            FirebaseCrash.report(new RuntimeException("OpenGLUtils.createOESTexture() glError:"+ glError));
        }
        return textureID;
    }

    public static void deleteTexture(int textureID){
        // Ids of 0 and -1 (the failure value from loadTexture) are skipped.
        if(textureID > 0){
            GLES20.glDeleteTextures(1, new int[]{textureID}, 0);
        }
    }

    public static void deleteTextures(int[] textures){
        // Unlike deleteTexture, every entry is passed through; glDeleteTextures silently ignores
        // zeros.
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }
}
