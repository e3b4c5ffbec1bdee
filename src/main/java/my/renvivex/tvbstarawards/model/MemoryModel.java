package my.renvivex.tvbstarawards.model;

import my.renvivex.tvbstarawards.datastructure.LoginInfo;

/**
 * Data kept in memory for the life of the process.
 */
public class MemoryModel {

	private static final MemoryModel M_INSTANCE = new MemoryModel();
	private LoginInfo loginInfo;

	public static MemoryModel getInstance() {
		return M_INSTANCE;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void clearData() {
		loginInfo = null;
	}
}
