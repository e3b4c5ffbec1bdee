/*
 * Holds the version and client type shared by requests; both start at 1 and change only through
 * their setters.
 */
package my.renvivex.tvbstarawards.request;

public class Request {
	private int m_Version = 1;
	private int clientType = 1;
	
	public int getVersion() {
		return m_Version;
	}

	public void setVersion(int version) {
		this.m_Version = version;
	}

	
	public void setClientType(int type) {
		clientType = type;
	}
	
	public int getClientType(){
		return clientType;
	}

}
