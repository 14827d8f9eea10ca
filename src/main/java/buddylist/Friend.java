/*
 * Serializable value object for a friend: avatar, id, remark name and a token string. All four are
 * set once in the constructor and exposed only through getters.
 */
package buddylist;

import java.io.Serializable;

/**
 * 好友：头像、id（也是融云id）、备注名、融云token
 */
public class Friend implements Serializable {

	private String headpic;
	private String id;
	private String remarks;
	private String rytoken;

	public Friend(String headpic, String id, String remarks, String rytoken) {
		this.headpic = headpic;
		this.id = id;
		this.remarks = remarks;
		this.rytoken = rytoken;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getId() {
		return id;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getRytoken() {
		return rytoken;
	}
}
