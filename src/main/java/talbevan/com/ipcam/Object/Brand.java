/*
 * A plain serializable pair of id and name; Utils builds the default one and DBHelper.get_brand
 * reads others from the brand table.
 */
package talbevan.com.ipcam.Object;

import java.io.Serializable;

/**
 * A camera maker as stored in the models database.
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String name;

	public Brand(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
