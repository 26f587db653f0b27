/*
 * Holds a 3x3 grid of read, write and execute grants for user, group and others, filled by parse
 * from an ls-style mode string.
 */
package app.browse;

public final class Permissions
{
	public static char[] scopeLetters = new char[] { 'u', 'g', 'o' };
	public static char[] accessLetters = new char[] { 'r', 'w', 'x' };
	/**
	 * Indexed as grants[who][access], with who in u, g, o order and access in r, w, x order,
	 * matching the two letter arrays.
	 */
	public boolean[][] grants = new boolean[3][3];

	public Permissions()
	{
	}

	/**
	 * Reads characters 1 to 3, 4 to 6 and 7 to 9, skipping the leading one: "-rwxr-x---" gives
	 * user rwx, group r and x, others nothing. A mask shorter than ten characters makes substring
	 * throw, which ends parsing and leaves the remaining scopes false.
	 */
	public static Permissions parse(String grantMask)
	{
		Permissions p = new Permissions();
		boolean[] perWho;
		for (int who = 0; who < 3; who++)
		{
			try
			{
				if (who == 0) perWho = new boolean[]
				{
					grantMask.substring(1, 4).contains("r"),
					grantMask.substring(1, 4).contains("w"),
					grantMask.substring(1, 4).contains("x")
				};
				else if (who == 1) perWho = new boolean[]
				{
					grantMask.substring(4, 7).contains("r"),
					grantMask.substring(4, 7).contains("w"),
					grantMask.substring(4, 7).contains("x")
				};
				else if (who == 2) perWho = new boolean[]
				{
					grantMask.substring(7, 10).contains("r"),
					grantMask.substring(7, 10).contains("w"),
					grantMask.substring(7, 10).contains("x")
				};
				else perWho = new boolean[]
				{
					"".contains("r"),
					"".contains("w"),
					"".contains("x")
				};
				for (int perms = 0; perms < 3; perms++)
				{
					p.grants[who][perms] = perWho[perms];
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
		}
		return p;
	}
}
