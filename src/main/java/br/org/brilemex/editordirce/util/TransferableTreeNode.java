package br.org.brilemex.editordirce.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Leva o TreePath de um nó arrastado na árvore de estrutura. O flavor é de objeto serializado,
 * então um drop na mesma JVM recebe uma cópia: DropTargetHandler insere a cópia e
 * DnDSuporteEstruturaPainelEditor remove depois o nó original.
 */
public class TransferableTreeNode implements Transferable {

	private static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree Path");

	private static final DataFlavor[] flavors = { TREE_PATH_FLAVOR };

	private TreePath path;

	public TransferableTreeNode(TreePath path) {
		this.path = path;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return TREE_PATH_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return path;
	}
}
