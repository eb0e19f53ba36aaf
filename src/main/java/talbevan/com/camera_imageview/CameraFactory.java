/*
 * Builds the image view for a camera from its settings. Both public creat overloads delegate to
 * the private Create method, which chooses the view class by model type and then by model name.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.ipcam.DVRMobilePort.SocketException;

import java.io.IOException;

public class CameraFactory {
  public static final int TYPE_MODE4=1;
  public static final int TYPE_MODE2=2;
  public static final int TYPE_MODE_FULL=3;
  public static final int TYPE_MODE_IN_LIST=4;
  
  public static final int CAMERA_GEOVISION=1;
  public static final int CAMERA_NUVICO=1;
  public static final int CAMERA_H264DVR=1;
  public static final int CAMERA_DROPCAM=1;
  public static final int CAMERA_PANASONIC_UUID_1=2;
  
  public static CameraImageView creat(Context context,CameraInfo cameraInfoView,Handler handler ,int index_facebook, int count_reconnect,int mode_view) throws IOException, SocketException{
    return Create(context, cameraInfoView,handler, index_facebook,count_reconnect,mode_view);
  }

  /**
   * Variant without a handler: it passes a null handler and a reconnect count of 0.
   */
  public static CameraImageView creat(Context context,CameraInfo cameraInfoView,int index_facebook,int mode_view) throws IOException, SocketException{
    return Create(context, cameraInfoView, null, index_facebook, 0,mode_view);
  }
  
  /**
   * Model type 10 gets the DVR view and type 11 gets its own view class. Every other camera gets
   * the MJPEG view, whichever way the name check goes. MODEL_NAME must be non-null for those other
   * types, since equals is called on it.
   */
  private static CameraImageView Create(Context context,CameraInfo cameraInfoView, Handler handler,int index_facebook, int count_reconnect,int mode_view) throws IOException, SocketException {
	if(cameraInfoView.MODEL_TYPE==10)
      return new CameraImageViewDVR(context,cameraInfoView,handler, index_facebook, count_reconnect,mode_view);
    else if(cameraInfoView.MODEL_TYPE==11)
      return new CameraImageViewDropcam(context,cameraInfoView,handler, index_facebook, count_reconnect,mode_view);
    else if(cameraInfoView.MODEL_NAME.equals("IK-WP41A"))
      return new CameraImageViewMjpeg(context,cameraInfoView,handler, index_facebook, count_reconnect,mode_view);
    else
      return new CameraImageViewMjpeg(context,cameraInfoView,handler, index_facebook, count_reconnect,mode_view); 
  }
}
