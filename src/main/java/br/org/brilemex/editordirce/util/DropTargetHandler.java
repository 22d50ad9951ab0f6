package br.org.brilemex.editordirce.util;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Permite o recebimento de um JTree (DnDSuporte) via Drag and Drop (DnD)
 *
 */
class DropTargetHandler implements DropTargetListener {

    /**
     * Bind Log4j logger to this class
     */
    private static Logger logger = Logger
            .getLogger(DropTargetHandler.class);
    /**
     * DnD Target.
     */
    DropTarget target;
    /**
     * JTree da ação.
     */
    JTree targetTree;

    /**
     * Construtor
     *
     * @param tree JTree alvo da ação
     */
    public DropTargetHandler(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
        //KeyListener para possibilitar que o usuário possa escolher torna um nó
        //filho do novo pai em vez de tomar seu lugar
        targetTree.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                    // The flag follows the Shift key only while the tree has keyboard focus.
                    inserirComoFilho = true;
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
                    inserirComoFilho = false;
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
            }
        });
    }

    public static void run(JTree tree) {
        new DropTargetHandler(tree);
    }

    /**
     * Usado para indicar se o node a ser transferido deve ser colocado como
     * filho do node alvo
     */
    boolean inserirComoFilho = false;

    /**
     * Dispara quando um drop é executado
     */
    @Override
    public void drop(DropTargetDropEvent dtde) {
        //testa se o livro está em modo de pre-visualizacao. O movimento é desabilitado nesse caso
        if (ControladorDeSom.getInstance().getEstadoLivro() == ControladorDeSom.TOCANDO) {
            // This check runs before acceptDrop, so nothing is inserted while the book is in this
            // state.
            KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "A árvore de capítulos não pode ser alterada durante a pre-visualização do livro!");
            dtde.rejectDrop();
            return;
        }

        JTree tree = (JTree) dtde.getDropTargetContext().getComponent();
        Point pt = dtde.getLocation();
        //destino do movimento
        DefaultMutableTreeNode pai = (DefaultMutableTreeNode) tree.getClosestPathForLocation(
                pt.x, pt.y).getLastPathComponent();     //pega o melhor node para o drop
        try {
            Transferable tr = dtde.getTransferable();
            DataFlavor[] flavors = tr.getTransferDataFlavors();
            for (int i = 0; i < flavors.length; i++) {
                if (tr.isDataFlavorSupported(flavors[i])) {
                    dtde.acceptDrop(dtde.getDropAction());
                    TreePath p = (TreePath) tr.getTransferData(flavors[i]);
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
                    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

                    //verificar se nao esta fazendo um movimento desabilitado
                    TreeNode[] nodes = pai.getPath();
                    for (int j = 0; j < nodes.length; j++) {
                        // Nodes are compared by their text, so any node on the target's path whose
                        // label equals the dragged node's blocks the drop. This includes the
                        // target itself.
                        if (nodes[j].toString().equals(node.toString())) {
                            logger.debug("Abortou o DnD, o pai nao pode virar filho de sua sub-arvore");
                            dtde.rejectDrop();
                            return;
                        }
                    }

                    // Holding Shift forces child insertion even onto a leaf. A non-leaf target
                    // always receives the node as its first child.
                    if (pai.isLeaf() && !inserirComoFilho) {//é folha, então muda na mesma ordem
                        logger.debug("Trocando a ordem ");
                        TreeNode superPai = pai.getParent();
                        int index = superPai.getIndex(pai);
                        // getIndex returns -1 when the dragged node is under another parent, so
                        // that case also adds one. Example: with the target at index 2 and the
                        // original at index 0 or under another parent, the insert index is 3,
                        // after the target. With the original at index 4, the insert index stays
                        // 2, before the target.
                        if (superPai.getIndex(DnDSuporteEstruturaPainelEditor.nodeOriginal) < superPai.getIndex(pai)) {
                            index = index + 1;
                        }
                        model.insertNodeInto(node, (DefaultMutableTreeNode) superPai, index);
                    } else {//cria um filho novo
                        logger.debug("Trocando o nivel");

                        // The root is level 0, and the moved subtree's deepest node ends at
                        // pai.getLevel() + 1 + depth, so this keeps it at level 6 or less.
                        // Example: target level 3 with depth 2 passes (5 < 6), while level 4 with
                        // depth 2 is rejected.
                        if (pai.getLevel() + node.getDepth() < 6) {
                            model.insertNodeInto(node, pai, 0);
                        } else {
                            KOptionPane.showMessageDialog(targetTree.getRootPane(), "O número máximo de níveis de capítulo permitidos são 6.");
                            dtde.rejectDrop();
                            return;
                        }
                    }
                    //setando o node atual
                    nodeNovo = node;
                    dtde.dropComplete(true);
                    return;
                }
            }
            // Reached only when none of the offered flavors is supported.
            dtde.rejectDrop();
        } catch (Exception e) {
            logger.debug("Erro ao realizar o drop do DnD", e);
        }
    }
    /**
     * Nó novo, gerado após acão DnD
     */
    public static DefaultMutableTreeNode nodeNovo;

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // Every drag position is accepted here, and all checks happen only in drop.
        dtde.acceptDrag(dtde.getDropAction());
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
}
