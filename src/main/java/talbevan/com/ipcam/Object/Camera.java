/*
 * A mutable record that DBHelperCameraList copies field by field to and from its camera table. id
 * is filled only when reading, and the capitalised fields map to snake_case columns such as
 * invert_pan.
 */
package talbevan.com.ipcam.Object;

/**
 * One row of the stored cameras database.
 */
public class Camera {

	public int id;
	public int brand_id;
	public String brand_name;
	public int model_id;
	public String model_name;
	public String name;
	public String url;
	public int port;
	public String username;
	public String password;
	public int use_https;
	public int Mirror;
	public int InvertImage;
	public int InvertPan;
	public int InvertTilt;
	public int AutoStartAudio;
	public int Channel;
	public int camera_type;
}
