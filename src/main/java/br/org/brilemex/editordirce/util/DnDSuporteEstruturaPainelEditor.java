package br.org.brilemex.editordirce.util;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.acao.DnDArvoreAcao;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.ui.NavegacaoEstruturaPainelEditor;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Permite Drag and Drop (DnD) no painel de topicos
 */
public class DnDSuporteEstruturaPainelEditor implements DragSourceListener, DragGestureListener {

    /**
     * O componente que gerencia esse JTree
     */
    private NavegacaoEstruturaPainelEditor painelTopicos;

    /**
     * O JTree a ser gerenciado
     */
    private JTree sourceTree;
    /**
     * O nó a ser alterado
     */
    public static DefaultMutableTreeNode nodeOriginal;

    /**
     * Construtor
     *
     * @param painelTopicos o painel cujo JTree terá o DnD habilitado
     * @param acao ações aceitas
     */
    public DnDSuporteEstruturaPainelEditor(NavegacaoEstruturaPainelEditor painelTopicos, int acao) {
        sourceTree = painelTopicos.getJTree();
        this.painelTopicos = painelTopicos;
        source = new DragSource();
        // Registers this object as the gesture listener. acao limits which drag actions can start
        // a drag.
        source.createDefaultDragGestureRecognizer(sourceTree, acao, this);
    }

    /**
     * Habilita o suporte do DnD para o JTree
     *
     * @param tree o painel cujo JTree terá o DnD habilitado
     * @param acao ações aceitas
     */
    public static void run(NavegacaoEstruturaPainelEditor tree, int acao) {
        new DnDSuporteEstruturaPainelEditor(tree, acao);
        // Both handlers stay reachable through the listeners and drop target they attach to the
        // tree, so the created objects need not be kept.
        new DropTargetHandler(tree.getJTree());
    }

    /**
     * Persistentes componentes do DnD
     */
    private DragSource source;
    private TransferableTreeNode transferable;

    /**
     * Dispara quando uma determinada ação é reconhecida.
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {

        // The dragged node is the current selection, not necessarily the node under the pointer
        // where the gesture began.
        TreePath path = sourceTree.getSelectionPath();
        if ((path == null) || (path.getPathCount() <= 1)) {
            // We can't move the root node or an empty selection
            return;
        }
        // Kept static so DropTargetHandler can compare the dragged node's position with the drop
        // target. Only one drag is tracked at a time.
        nodeOriginal
                = (DefaultMutableTreeNode) path.getLastPathComponent();
        transferable = new TransferableTreeNode(path);
        source.startDrag(dge,
                DragSource.DefaultMoveDrop,
                transferable, this);
    }
    /*
     The following methods are required as part of the DragSourceListener
     ***/

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    /**
     * Dispara quando um determinado Drag and Drop termina.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Only a successful drop changes the tree. The new position comes from
        // DropTargetHandler.nodeNovo, set in its drop. Both nodes must be XmlTreeNode or the casts
        // fail.
        if (dsde.getDropSuccess()) {
            //criando representação do node
            new DnDArvoreAcao((XmlTreeNode) nodeOriginal, (XmlTreeNode) DropTargetHandler.nodeNovo);
            //removendo da arvore o node antigo, ja inserido na nova posicao pelo drop
            ((DefaultTreeModel) sourceTree.getModel()).removeNodeFromParent(nodeOriginal);
            painelTopicos.reorganizarArvore();
            // Any completed move marks the book as unsaved.
            ControladorDeRecursosEditor.getInstance().setSalvo(false);
        }
    }
}
