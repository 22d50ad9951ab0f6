package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.swing.KTabbedPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.modelo.NavPoint;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Holds the code editor and the visual editor as tabs. Editors and scroll panes are static, so
 * each new panel replaces the ones that every instance and the static methods use.
 */
public class PainelDeEditores extends JPanel{
	private static final long serialVersionUID = 8676781450099669294L;
	private static final Logger logger = Logger.getLogger(PainelDeEditores.class);
	private static EditorVisual editorVisual;
	private static EditorDeCodigo editorDeCodigo;
	private KTabbedPane abas;
	private NavPoint navPointCarregado;

	private static JScrollPane scrollVisual;
	private static JScrollPane scrollCodigo;
	
	private JPanel painelDeComandos;
	
	public PainelDeEditores(){
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEtchedBorder());
		
		this.abas = new KTabbedPane("Editores");
		editorVisual = new EditorVisual();
		editorDeCodigo = new EditorDeCodigo();
		
		// The two editors are linked both ways so each can pass content to the other.
		editorVisual.setEditorDeCodigoAssociado(editorDeCodigo);
		editorDeCodigo.setEditorVisualAssociado(editorVisual);
		
		scrollVisual = new JScrollPane(editorVisual);
		scrollVisual.setName("Editor Visual");
		scrollVisual.getHorizontalScrollBar().setPreferredSize(new Dimension(0,12));
		scrollVisual.getVerticalScrollBar().setPreferredSize(new Dimension(12,0));
		
		painelDeComandos = new PainelDeComandoEditorCodigo();
		// The command panel starts disabled.
		painelDeComandos.setEnabled(false);
		scrollCodigo = new JScrollPane(editorDeCodigo);
		scrollCodigo.getHorizontalScrollBar().setPreferredSize(new Dimension(0,12));
		scrollCodigo.getVerticalScrollBar().setPreferredSize(new Dimension(12,0));
		scrollCodigo.setName("Editor de Código");
		
		JPanel painelCodigo = new JPanel(new BorderLayout());
		painelCodigo.setName("Editor de código");
		painelCodigo.add(painelDeComandos, BorderLayout.NORTH);
		painelCodigo.add(scrollCodigo, BorderLayout.CENTER);
		
		// Tab order is fixed: index 0 is the code tab and index 1 the visual tab. The change
		// listener, the focus methods and the title setters rely on these indices.
		this.abas.addTab("Código", null, painelCodigo, "");
		this.abas.addTab("Visualizar", null, scrollVisual, "");
		this.abas.setTabPlacement(KTabbedPane.BOTTOM);
		this.abas.setTabLayoutPolicy(KTabbedPane.SCROLL_TAB_LAYOUT);
		
		this.abas.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Only selecting the visual tab copies the code into the visual editor; returning
				// to the code tab copies nothing here.
				if (abas.getSelectedIndex() == 1) {
					EditorDirce.aplicarCursorWait();

					// Leva o conteúdo do editor de código para o editor visual
					editorDeCodigo.atualizarEditorVisual();

					EditorDirce.aplicarCursorDefault();
				}
			}
		});
		
		this.add(abas, BorderLayout.CENTER);
	}

	/**
	 * Inicializa o editor visual e o editor de código com o XML da pagina
	 * 
	 * @param xml
	 *            String contendo o XML da pagina
	 * @param zerarHistorico
	 *            True Reseta a árvore de undo/redo
	 * @param atualizarEditorVisual
	 * 			    Atualiza o Editor Visual
	 */
	private void inicializarEditores(String xml, boolean zerarHistorico, boolean atualizarEditorVisual){		
		editorVisual.init();
		// With the visual tab showing there is no tab change to refresh it, so it is updated now.
		editorDeCodigo.init(xml, zerarHistorico, atualizarEditorVisual || abas.getSelectedIndex() == 1);
	}
	
	/**
	 * Inicializa os Editores
	 * 
	 * @param nav NavPoint sendo usado
	 * @param zerarHistorico True Reseta a árvore de undo/redo
	 * @param atualizarEditorVisual True Atualiza o Editor Visual
	 */
	public void inicializarEditores(NavPoint nav, boolean zerarHistorico, boolean atualizarEditorVisual){
		navPointCarregado = nav;
		// nav must not be null; its XML is loaded before the chapter title is looked up.
		inicializarEditores(nav.getXmlDTBook(), zerarHistorico, atualizarEditorVisual);
		
		try{
			// The tab title comes from the navLabel/text child of the nav node. A missing label
			// gives an empty title. Errors are only logged, leaving the editors loaded and the
			// title unchanged.
			Node node = XPathAPI.selectSingleNode(nav.getNode(), "./navLabel/text");
			
			if (node != null) {
				setNomeCapituloCarregadoEditorCodigo(node.getTextContent());
			}else{
				setNomeCapituloCarregadoEditorCodigo("");
			}
			
		}catch(Exception e){
			logger.error("Erro ao inicializar os editores", e);
		}
	}

	/**
	 * Apaga as informações dos editores de código e visual
	 */
	public void zerarEditores(){
		navPointCarregado = null;
		// The save listener is detached while both editors are cleared, so clearing does not count
		// as an edit to save. It is attached again afterwards.
		editorDeCodigo.removerListenerSalvar();
		editorDeCodigo.setVisible(false);
		editorVisual.setVisible(false);
		editorDeCodigo.setText("");
		editorVisual.setText("");
		editorDeCodigo.adicionarListenerSalvar();
		
		abas.setToolTipTextAt(0, "");
		abas.setTitleAt(0, "Código");
	}
	
	/**
	 * Seta o valor da barra scrollbar horizontal do editor de Código
	 * 
	 * @param pos Posição em Pixels
	 */
	public static void setValorScrollHorizontalEditorCodigo(int pos){
		scrollCodigo.getHorizontalScrollBar().setValue(pos);
	}
	
	/**
	 * @return the editorVisual
	 */
	public EditorVisual getEditorVisual() {
		return editorVisual;
	}

	/**
	 * @param editorVisual the editorVisual to set
	 */
	public void setEditorVisual(EditorVisual editorVisual) {
		// Replaces the static editor shared by all instances; the tabs and scroll panes keep
		// showing the old one.
		PainelDeEditores.editorVisual = editorVisual;
	}

	/**
	 * @return the editorDeCodigo
	 */
	public EditorDeCodigo getEditorDeCodigo() {
		return editorDeCodigo;
	}

	/**
	 * @param editorDeCodigo the editorDeCodigo to set
	 */
	public void setEditorDeCodigo(EditorDeCodigo editorDeCodigo) {
		PainelDeEditores.editorDeCodigo = editorDeCodigo;
	}

	/**
	 * @return the navPointCarregado
	 */
	public NavPoint getNavPointCarregado() {
		return navPointCarregado;
	}

	public void focarEditorVisual() {
		abas.setSelectedIndex(1);
	}
	
	public void focarEditorDeCodigo() {
		abas.setSelectedIndex(0);
		editorDeCodigo.requestFocusInWindow();
	}

	/**
	 * Seta o nome do capitulo carregado no Editor de Código
	 */
	public void setNomeCapituloCarregadoEditorCodigo(String titulo){
		// Only tab 0 is renamed; its tooltip adds the "Capítulo: " prefix.
		abas.setToolTipTextAt(0, "Capítulo: " + titulo);
		abas.setTitleAt(0, titulo);
	}
	
	public JPanel getPainelDeComandos(){
		return this.painelDeComandos;
	}
	
}
