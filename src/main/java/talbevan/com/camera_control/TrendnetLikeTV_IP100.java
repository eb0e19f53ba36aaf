/*
 * Drives a pan/tilt network camera over HTTP. Each public control method picks a numeric code and
 * hands it to a do_control method. That method starts a background thread, which calls the
 * matching sendCommand method to POST a form to a CGI path on the camera. The thread checks the
 * HTTP status and posts a status label to the shared handler, as a message with what 1 under the
 * key "message". Camera address, port, credentials and inversion flags come from the camera field,
 * and the extra-controls menu reads its labels from list_more_control_name by position.
 */
package talbevan.com.camera_control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import talbevan.com.ipcam.ultil.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import libs.ipcam.cameraapp.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every command call is fire-and-forget: it returns at once, and its result arrives later through
 * the handler. Because each call runs on its own thread, calls made in quick succession may reach
 * the camera in any order.
 */
public class TrendnetLikeTV_IP100 extends CameraControl {
  

  /**
   * Appends the two swing labels after whatever entries the list already holds. DO_MORE reads them
   * at indexes 2 and 3, so they land there only if the list held exactly two entries before this.
   */
  public TrendnetLikeTV_IP100(CameraInfo cam,Handler handler) {
    super(cam,handler);
    list_more_control_name.add("Swing");
    list_more_control_name.add("Stop Swing");
  }

  /**
   * The network call runs on a new thread so the caller is never blocked. Status 401, 403, 404 or
   * any code of 500 or above adds " failed" to the label, while any other code, such as 200 or
   * 400, reports the bare label. If the request throws, no message reaches the handler at all, and
   * only an IOException is printed.
   */
  public void do_control_pantilt_trendnet(final int position,final String command_name){
    final Thread t = new Thread() {
      @Override
      public void run() {
        try {
          String status_text=command_name;
          HttpResponse res=sendCommand_pantilt_trendnet(position);
          int res_code=res.getStatusLine().getStatusCode();
          if(res_code==401||res_code==403||res_code==404||res_code>=500){
        	  status_text=status_text+" failed";
          }
          Utils.Log("res_code", res_code+"");
          Message msgObj = handler.obtainMessage();
          msgObj.what = 1;
          Bundle b = new Bundle();
          b.putString("message", status_text);
          msgObj.setData(b);
          handler.sendMessage(msgObj);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
      }
    };
    t.start(); 
  }
  
  /**
   * Same flow as the pan/tilt method, but the request goes to the I/O endpoint.
   */
  public void do_control_IO_trendnet(final int position,final String command_name){
    final Thread t = new Thread() {
      @Override
      public void run() {
        try {
          String status_text=command_name;
          HttpResponse res=sendCommand_IO_trendnet(position);
          int res_code=res.getStatusLine().getStatusCode();
          if(res_code==401||res_code==403||res_code==404||res_code>=500){
        	  status_text=status_text+" failed";
          }
          Utils.Log("res_code", res_code+"");
          Message msgObj = handler.obtainMessage();
          msgObj.what = 1;
          Bundle b = new Bundle();
          b.putString("message", status_text);
          msgObj.setData(b);
          handler.sendMessage(msgObj);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
      }
    };
    t.start(); 
  }
  
  /**
   * Same flow again, with the position sent as the swing mode.
   */
  public void do_control_swing_trendnet(final int position,final String command_name){
    final Thread t = new Thread() {
      @Override
      public void run() {
        try {
          String status_text=command_name;
          HttpResponse res=sendCommand_swing_trendnet(position);
          int res_code=res.getStatusLine().getStatusCode();
          if(res_code==401||res_code==403||res_code==404||res_code>=500){
        	  status_text=status_text+" failed";
          }
          Utils.Log("res_code", res_code+"");
          Message msgObj = handler.obtainMessage();
          msgObj.what = 1;
          Bundle b = new Bundle();
          b.putString("message", status_text);
          msgObj.setData(b);
          handler.sendMessage(msgObj);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
      }
    };
    t.start(); 
  }
  
  /**
   * Same flow for presets; id is the zero-based preset slot.
   */
  public void do_control_preset_trendnet(final int id,final String command_name){
    final Thread t = new Thread() {
      @Override
      public void run() {
        try {
          String status_text=command_name;
          HttpResponse res=sendCommand_preset_trendnet(id);
          int res_code=res.getStatusLine().getStatusCode();
          if(res_code==401||res_code==403||res_code==404||res_code>=500){
        	  status_text=status_text+" failed";
          }
          Utils.Log("res_code", res_code+"");
          Message msgObj = handler.obtainMessage();
          msgObj.what = 1;
          Bundle b = new Bundle();
          b.putString("message", status_text);
          msgObj.setData(b);
          handler.sendMessage(msgObj);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
      }
    };
    t.start(); 
  }
  
  /**
   * Pan moves send 3 or 5 as PanTiltSingleMove. With INVERT_PAN equal to 1 the pair swaps, so Pan
   * Left sends 5, the code Pan Right sends normally. Any other flag value keeps the normal
   * mapping.
   */
  @Override
  public void PAN_LEFT(){
    if(camera.INVERT_PAN==1)
      do_control_pantilt_trendnet(5,"Pan Left");
    else
      do_control_pantilt_trendnet(3,"Pan Left");
  }
  
  @Override
  public void PAN_RIGHT(){
    if(camera.INVERT_PAN==1)
      do_control_pantilt_trendnet(3,"Pan Right");
    else
      do_control_pantilt_trendnet(5,"Pan Right");
  }
  
  /**
   * INVERT_TILT works the same way for the vertical pair: Pan Up sends 1 normally and 7 when the
   * flag is 1.
   */
  @Override
  public void PAN_UP(){
    if(camera.INVERT_TILT==1)
      do_control_pantilt_trendnet(7,"Pan Up");
    else
      do_control_pantilt_trendnet(1,"Pan Up");
  }
  
  @Override
  public void PAN_DOWN(){
    if(camera.INVERT_TILT==1)
      do_control_pantilt_trendnet(1,"Pan Down");
    else
      do_control_pantilt_trendnet(7,"Pan Down");
  }
  
  

  /**
   * The button background changes as soon as the thread is started, before the camera answers and
   * whether or not the request succeeds.
   */
  @Override
  public void GO_HOME(Button btn_home){
    do_control_preset_trendnet(0,"Home");
    btn_home.setBackgroundResource(R.drawable.img_home1);
  }
  
  /**
   * Home and Preset 1 both send preset slot 0.
   */
  @Override
  public void GO_HOME(){
    do_control_preset_trendnet(0,"Home");
  }
  
  @Override
  public void GO_PRESET_1(){
    do_control_preset_trendnet(0,"Preset 1");
  }
  
  /**
   * Preset N sends slot N-1; for example, Preset 2 sends 1 and Preset 8 sends 7.
   */
  @Override
  public void GO_PRESET_2(){
    do_control_preset_trendnet(1,"Preset 2");
  }
  
  @Override
  public void GO_PRESET_3(){
    do_control_preset_trendnet(2,"Preset 3");
  }
  
  @Override
  public void GO_PRESET_4(){
    do_control_preset_trendnet(3,"Preset 4");
  }
  
  @Override
  public void GO_PRESET_5(){
    do_control_preset_trendnet(4,"Preset 5");
  }
  
  @Override
  public void GO_PRESET_6(){
    do_control_preset_trendnet(5,"Preset 6");
  }
  
  @Override
  public void GO_PRESET_7(){
    do_control_preset_trendnet(6,"Preset 7");
  }
  
  @Override
  public void GO_PRESET_8(){
    do_control_preset_trendnet(7,"Preset 8");
  }
  
  /**
   * Positions 0 and 1 send Trigger2 values 0 and 2 to the I/O endpoint, and positions 2 and 3 set
   * PanTiltSwingMode to 2 and 0. Each label is taken from the list at the same position, and any
   * other position does nothing.
   */
  @Override
  public void DO_MORE(int position){
    switch (position) {
    case 0:
      do_control_IO_trendnet(0,list_more_control_name.get(0));
      break;
    case 1:
      do_control_IO_trendnet(2,list_more_control_name.get(1));
      break;
    case 2:
      do_control_swing_trendnet(2,list_more_control_name.get(2));
      break;
    case 3:
      do_control_swing_trendnet(0,list_more_control_name.get(3));
      break; 
    default:
      break;
    }
  }

  /**
   * A fresh client is built for each request, so no connection or auth state carries over between
   * commands. Credentials are set for any host and realm only when both USER and PASS are
   * non-null. camera.URL must hold the scheme and host without a port, because the port is
   * appended after a colon.
   */
  public HttpResponse sendCommand_pantilt_trendnet(int id) throws IOException{
    DefaultHttpClient httpclient = Utils.getNewHttpClient();
    if(camera.USER!=null&&camera.PASS!=null)
      httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(camera.USER , camera.PASS));
    String url = camera.URL+":"+camera.PORT+"/PANTILTCONTROL.CGI";
    HttpPost httppost = new HttpPost(url);
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
    // Every single move asks for one degree on both axes, and the direction comes from
    // PanTiltSingleMove.
    nameValuePairs.add(new BasicNameValuePair("PanSingleMoveDegree","1"));
    nameValuePairs.add(new BasicNameValuePair("TiltSingleMoveDegree","1"));
    nameValuePairs.add(new BasicNameValuePair("PanTiltSingleMove",id+""));
    // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an IOException and so
    // leaves through this method's throws clause.
    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    // execute HTTP post request
    return httpclient.execute(httppost);
  }
  
  /**
   * Same setup as the pan/tilt request, but the body carries only the preset slot.
   */
  public HttpResponse sendCommand_preset_trendnet(int position) throws IOException{
    DefaultHttpClient httpclient = Utils.getNewHttpClient();
    if(camera.USER!=null&&camera.PASS!=null)
      httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(camera.USER , camera.PASS));
    String url = camera.URL+":"+camera.PORT+"/PANTILTCONTROL.CGI";
    HttpPost httppost = new HttpPost(url);
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    nameValuePairs.add(new BasicNameValuePair("PanTiltPresetPositionMove",position+""));
    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    // execute HTTP post request
    return httpclient.execute(httppost);
  }

  /**
   * Same setup again, with the body carrying only the swing mode value.
   */
  public HttpResponse sendCommand_swing_trendnet(int id) throws IOException{
    DefaultHttpClient httpclient = Utils.getNewHttpClient();
    if(camera.USER!=null&&camera.PASS!=null)
      httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(camera.USER , camera.PASS));
    String url = camera.URL+":"+camera.PORT+"/PANTILTCONTROL.CGI";
    HttpPost httppost = new HttpPost(url);
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    nameValuePairs.add(new BasicNameValuePair("PanTiltSwingMode",id+""));
    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    // execute HTTP post request
    return httpclient.execute(httppost);
  }
  
  /**
   * Goes to IOCONTROL.CGI instead of the pan/tilt path, and the value is sent as Trigger2.
   */
  public HttpResponse sendCommand_IO_trendnet(int id) throws IOException{
    DefaultHttpClient httpclient = Utils.getNewHttpClient();
    if(camera.USER!=null&&camera.PASS!=null)
      httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(camera.USER , camera.PASS));
    String url = camera.URL+":"+camera.PORT+"/IOCONTROL.CGI";
    HttpPost httppost = new HttpPost(url);
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    nameValuePairs.add(new BasicNameValuePair("Trigger2",id+""));
    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    // execute HTTP post request
    return httpclient.execute(httppost);
  }
  
  private static final long serialVersionUID = -6602648153702867241L;
}
