/*
 * Lets an entry report its owner, group and rwx permission grid.
 */
package app.browse;

public interface PermissionHolder
{
	public String getOwner();
	public String getGroup();
	public Permissions getPermissions();
}
