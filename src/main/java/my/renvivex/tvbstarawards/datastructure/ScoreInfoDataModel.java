/*
 * Holds one player's score record: username, score, round, share and submit flags, game level,
 * redeem count and total score. It also holds the p1 and p2 scores, emails, share ids, names and
 * level scores. Every field is set by the constructor, and only username, score and round can
 * change afterwards.
 */
package my.renvivex.tvbstarawards.datastructure;

public class ScoreInfoDataModel
{
	private String username;
	private int score;
	private int round;
	private int isShare;
	private int isSubmit;
	/**
	 * These -1 and empty defaults are always overwritten, because the only constructor assigns
	 * every field.
	 */
	private int gameLvl = -1;
	private int redeemCount = -1;
	private int p1Score = -1;
	private int p2Score = -1;
	private String p1Email ="";
	private String p2Email ="";
	private String p1ShareId ="";
	private String p2ShareId ="";
	private String p1Name ="";
	private String p2Name ="";
	private String selfLevelScore = "";
	private String p1LevelScore = "";
	private String p2LevelScore = "";
	private int totalScore;
	
	/**
	 * The parameter order differs from the field order. isSubmit comes before isShare, the two p
	 * level scores come before totalScore, and selfLvlScore comes last. Swapping the two int
	 * flags, or two of the Strings, at a call site still compiles.
	 */
	public ScoreInfoDataModel(String username,int score,int round,int isSubmit, int isShare, int lvl, int redeem, 
			int p1Score, int p2Score, String p1Email,String p2Email, String p1ShareId, String p2ShareId,
			String p1Name, String p2Name, String p1LvlScore, String p2LvlScore, int totalScore, String selfLvlScore)
	{
		this.username = username;
		this.score = score;
		this.round = round;
		this.isShare = isShare;
		this.isSubmit = isSubmit;
		gameLvl = lvl;
		redeemCount = redeem;
		this.p1Score = p1Score;
		this.p2Score = p2Score;
		this.p1Email = p1Email;
		this.p2Email = p2Email;
		this.p1ShareId = p1ShareId;
		this.p2ShareId = p2ShareId;
		this.p1Name = p1Name;
		this.p2Name = p2Name;
		this.totalScore = totalScore;
		selfLevelScore = selfLvlScore;
		p1LevelScore = p1LvlScore;
		p2LevelScore = p2LvlScore;
	}
	
	public String getSelfLevelScore()
	{
		return selfLevelScore;
	}

	public String getP1LevelScore()
	{
		return p1LevelScore;
	}

	public String getP2LevelScore()
	{
		return p2LevelScore;
	}

	public String getUsername()
	{
		return username;
	}
	public void setUsername(String username)
	{
		this.username = username;
	}
	public int getScore()
	{
		return score;
	}
	
	public int getTotalScore()
	{
		return totalScore;
	}
	public void setScore(int score)
	{
		this.score = score;
	}
	public int getRound() {
		return round;
	}
	public void setRound(int round)
	{
		this.round = round;
	}
	
	/**
	 * isShare and getIsShare return the same int, as do isSubmit and getIsSubmit. The values are
	 * ints, not booleans.
	 */
	public int isShare() {
		return isShare;
	}
	
	public int isSubmit() {
		return isSubmit;
	}
	
	public int getIsShare() {
		return isShare;
	}
	
	public int getIsSubmit() {
		return isSubmit;
	}

	public int getGameLvl()
	{
		return gameLvl;
	}
	
	public int getRedeemCount()
	{
		return redeemCount;
	}

	public int getP1Score()
	{
		return p1Score;
	}

	public int getP2Score()
	{
		return p2Score;
	}

	public String getP1Email()
	{
		return p1Email;
	}

	public String getP2Email()
	{
		return p2Email;
	}

	public String getP1ShareId()
	{
		return p1ShareId;
	}

	public String getP2ShareId()
	{
		return p2ShareId;
	}

	public String getP1Name()
	{
		return p1Name;
	}

	public String getP2Name()
	{
		return p2Name;
	}
}
