/*
 * Tree model for the correspondence templates, built from each template's path. setData splits
 * every path at slashes and backslashes, and under a new root it reuses or creates one node per
 * segment. It then tells all listeners that the whole structure changed. Node queries are passed
 * straight to the DefaultMutableTreeNode methods. clear lets each template clear itself before the
 * root is dropped.
 */
package com.calvalia.client.aia.gui.masken.akte.models;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;

import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class VorlagenTreeModel implements TreeModel
{
	/**
	 * Wurzelknoten des Modells
	 */
	private DefaultMutableTreeNode		mRoot			= null;
	/**
	 * Liste aller Listener.
	 */
	private EventListenerList			mListeners		= new EventListenerList();
	
	@Override
	public Object getChild(Object rNode, int viPos)
	{
		return ((DefaultMutableTreeNode)rNode).getChildAt(viPos);
	}
	
	@Override
	public int getChildCount(Object rNode)
	{
		return ((DefaultMutableTreeNode)rNode).getChildCount();
	}
	
	/**
	 * Baut den Baum aus den Pfaden der Vorlagen auf.
	 * @param rasVorlagen
	 */
	public void setData(SchriftwechselPanel.TreeLeafStruct[] rasVorlagen)
	{
		mRoot = new DefaultMutableTreeNode();
		if(rasVorlagen != null && rasVorlagen.length > 0)
		{
			for(int i=0;i<rasVorlagen.length;i++)
			{

				DefaultMutableTreeNode lActNode  = mRoot;
				// Both '/' and '\\' split the path, and empty segments from doubled separators are
				// skipped.
				StringTokenizer        lSplitter = new StringTokenizer(rasVorlagen[i].LongName, "/\\");
				String                 lsActString = null;
				while(lSplitter.hasMoreTokens())
				{
					DefaultMutableTreeNode lNewNode = null;
					lsActString = lSplitter.nextToken();
					// Siblings are matched ignoring case by their user object's toString, so paths
					// that differ only in case share nodes.
					for(int j=0;j<lActNode.getChildCount();j++)
					{
						DefaultMutableTreeNode lChild = (DefaultMutableTreeNode) lActNode.getChildAt(j);
						if(lChild.getUserObject().toString().equalsIgnoreCase(lsActString))
						{
							lNewNode = lChild;
							break;
						}
					}
					if(lNewNode == null)
					{
						// A segment equal to the template's name, ignoring case, holds the
						// template itself. For "Briefe/Mahnung/Erste.doc" with the name
						// "Erste.doc", this gives folder nodes "Briefe" and "Mahnung" and a
						// template leaf.
						if(lsActString.equalsIgnoreCase(rasVorlagen[i].Name))
						{
							lNewNode = new DefaultMutableTreeNode(rasVorlagen[i]);
						}
						else
						{
							lNewNode = new DefaultMutableTreeNode(lsActString);
						}
					}	
					// This line also runs for a reused child, and DefaultMutableTreeNode.add then
					// moves that child to the end of its parent's children.
					lActNode.add(lNewNode);
					lActNode = lNewNode;
				}
			}
		}
		else
		{
			// With no templates, the root gets a single text node so the tree is not empty.
			DefaultMutableTreeNode lNewNode = new DefaultMutableTreeNode("Keine Dokumente vorhanden.");
			mRoot.add(lNewNode);
		}
		fireTreeModelEvent();
		AIALog.gDatalog.debug("Treedata gesetzt");
	}
	
	public void clear()
	{
		deleteAll(mRoot);
		// Listeners are not told here, so getRoot returns null until setData runs again.
		mRoot = null;
	}
	
	/**
	 *  Daten entfernen.
	 * @param rNode
	 */
	private void deleteAll(DefaultMutableTreeNode rNode)
	{
		// Depth-first walk that calls clear on every template held in the subtree; the nodes
		// themselves stay linked.
		for(int i=0;i<rNode.getChildCount();i++)
		{
			DefaultMutableTreeNode lChild = (DefaultMutableTreeNode)rNode.getChildAt(i);
			deleteAll(lChild);
		}
		if(rNode.getUserObject() instanceof SchriftwechselPanel.TreeLeafStruct)
		{
			((SchriftwechselPanel.TreeLeafStruct)rNode.getUserObject()).clear();
		}
	}

	@Override
	public int getIndexOfChild(Object rNode, Object rChild)
	{
		return ((DefaultMutableTreeNode)rNode).getIndex((TreeNode)rChild);
	}

	@Override
	public boolean isLeaf(Object rNode)
	{
		return ((DefaultMutableTreeNode)rNode).isLeaf();
	}

	@Override
	public Object getRoot()
	{
		return mRoot;
	}

	@Override
	public void addTreeModelListener(TreeModelListener rListener)
	{
		mListeners.add(TreeModelListener.class, rListener);
	}
	
	public void fireTreeModelEvent()
	{
		TreeModelListener[]	lListener = mListeners.getListeners(TreeModelListener.class);
		// The event path is just the root, so views reload the whole tree.
		TreeModelEvent				lTME	  = new TreeModelEvent(this, new Object[]{mRoot});
		for(int i=0;i<lListener.length;i++)
		{
			lListener[i].treeStructureChanged(lTME);
		}
	}
	
	@Override
	public void removeTreeModelListener(TreeModelListener rListener)
	{
		mListeners.remove(TreeModelListener.class, rListener);
	}

	/**
	 * Edits made in the view change nothing in this model.
	 */
	@Override
    public void valueForPathChanged(TreePath arg0, Object arg1) {}
}
