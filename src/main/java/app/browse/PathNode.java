/*
 * Builds an in-memory folder tree from an archive's entries, using slash-separated paths such as
 * "/a/b". A root node comes from the empty path, and insert walks an entry's parent path upward
 * until it reaches a direct child of the current node, reusing or creating that folder node and
 * recursing into it. The child list is transient, so it is null after deserialization.
 */
package app.browse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import archive.ArchiveEntry;

final class PathNode implements Serializable
{
	private ArchiveFile tree;
	String name;
	transient List children;
	String fullPath;
	boolean isDirectory;
	long size, modified;
	String parentPath;

	/**
	 * Splits the path at its last slash: "/a/b" gives parent "/a" and name "b", and the empty path
	 * gives the root with empty fields.
	 */
	public PathNode(ArchiveFile tree, String dirPath)
	{
		this.tree = tree;
		this.children = null;
		if (dirPath.equals(""))
		{
			this.parentPath = "";
			this.name = "";
			this.fullPath = "";
		}
		else
		{
			int slash = dirPath.lastIndexOf('/');
			this.parentPath = dirPath.substring(0, slash);
			this.name = dirPath.substring(slash + 1);
			this.fullPath = dirPath;
			this.children = new ArrayList();
		}
		this.isDirectory = true;
	}

	/**
	 * Makes a leaf or folder for one archive entry below parentPath, copying its folder flag, size
	 * and time.
	 */
	private PathNode(ArchiveFile tree, String parentPath, String name, ArchiveEntry e)
	{
		this.tree = tree;
		this.children = null;
		this.fullPath = parentPath + '/' + name;
		this.parentPath = parentPath;
		this.name = name;
		this.isDirectory = e.isDirectory();
		this.size = e.getSize();
		this.modified = e.getTime();
	}

	/** Inserts an entry, creating the missing directory nodes on the way */
	public void insert(final String parentPath, String name, ArchiveEntry e)
	{
		// An entry whose parent is this node is added directly; otherwise the loop trims
		// parentPath2 one segment at a time. Inserting below "/a/b/c" at the root goes "/a/b/c",
		// then "/a/b", then "/a", whose parent "" matches, so child "/a" is found or created and
		// insert recurses into it.
		if (!parentPath.equals(this.fullPath))
		{
			boolean done = false;
			String parentPath2 = parentPath;
			while (true)
			{
				int slashAt = parentPath2.lastIndexOf('/');
				int slashAt2 = slashAt + 1;
				String parent = parentPath2.substring(0, slashAt2 - 1);
				if (parent.equals(this.fullPath))
				{
					/* Find the existing directory if any */
					for (PathNode d : (List<PathNode>) this.children)
					{
						if (d.isDirectory && d.fullPath.equals(parentPath2))
						{
							/* Found the directory, insert below it */
							d.insert(parentPath, name, e);
							done = true;
							break;
						}
					}

					if (!done)
					{
						PathNode d = new PathNode(this.tree, parentPath2);
						this.children.add(d);
						d.insert(parentPath, name, e);
						done = true;
					}
				}
				// Reaching an empty parent without a match means the path is not below this node,
				// and the entry is dropped.
				if (done) return;

				/* Walk up until we find the root */
				if (!parent.equals("")) parentPath2 = parent;
				else return;
			}
		}
		// An empty name adds no leaf; only the folder nodes on the path are created.
		if (!name.equals("")) this.children.add(new PathNode(this.tree, parentPath, name, e));
	}

}
