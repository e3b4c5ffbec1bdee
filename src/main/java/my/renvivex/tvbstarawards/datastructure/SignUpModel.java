/*
 * Holds the fields of a sign-up form as Strings that cannot be changed after construction.
 */
package my.renvivex.tvbstarawards.datastructure;

public class SignUpModel
{
	private String email;
	
	private String passw;
	private String phoneno;
	private String state;
	private String astroId = "";
	private String name;
	private String ic;
	
	/**
	 * The empty default of astroId is replaced by whatever is passed, so a null argument leaves it
	 * null. There are no setters, so changing a field needs a new instance.
	 */
	public SignUpModel (String email,String passw, String phoneno, String state, String astroId, String name, String ic)
	{
		this.email = email;
		this.passw = passw;
		this.phoneno = phoneno;
		this.state = state;
		this.astroId = astroId;
		this.name = name;
		this.ic = ic;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPassw()
	{
		return passw;
	}

	public String getPhoneno()
	{
		return phoneno;
	}

	public String getState()
	{
		return state;
	}

	public String getAstroId()
	{
		return astroId;
	}

	public String getName()
	{
		return name;
	}

	public String getIc()
	{
		return ic;
	}
}
