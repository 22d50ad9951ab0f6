/*
 * Shows a folder's subfolders and files as a grid of speaking buttons, lets the user pick one, and
 * reports the choice through a modal dialog. navegarParaPasta is the central path for every folder
 * change. It resolves the target, rebuilds the "Procurar em" combo of drives and ancestor folders,
 * sets diretorioAtual, and rebuilds the button list through carregarArquivos, which returns the
 * button to focus. Per-button mouse and key listeners handle entering a folder, selecting a file,
 * arrow movement over arquivosNaTela, and typed-prefix search on a short-lived thread.
 * showOpenDialog blocks on the modal dialog, and the Abrir, Cancelar or double-click handlers set
 * resposta before hiding it.
 */
package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.ui.MainFrame;
import br.org.brilemex.dirce.ui.dialogo.SuperDialogo;
import br.org.brilemex.io.G_File;
import br.org.brilemex.ui.GenericMouseListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

abstract class KFileChooserImp extends JPanel{
	private static final long serialVersionUID = 1743552634634056869L;

	/**
	 * Capture the title text of an HTML title element or an OPF dc:Title element. DOTALL lets a
	 * title span lines, and the lazy group stops at the first closing tag. criarBtnFile uses these
	 * to build each button's spoken text.
	 */
	private static Pattern patTituloHtml = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static Pattern patTituloOpf = Pattern.compile("<dc:Title[^>]*>(.*?)</dc:Title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	

	/**
	 * Same values as JFileChooser.APPROVE_OPTION and JFileChooser.DIRECTORIES_ONLY, so
	 * fileSelectionMode and resposta can be compared against either set of constants.
	 */
	public static final int APPROVE_OPTION = 0;
	public static final int DIRECTORIES_ONLY = 1;

	private JPanel listaDeArquivosPainel = null;

	/**
	 * Icon and button sizes in pixels for ordinary listings. The _IMG pair is used instead
	 * whenever the active filter's description contains ".png" or ".jpg".
	 */
	private int MAX_WIDTH = 20;
	private int MAX_HEIGHT = 26;
	
	private int MAX_WIDTH_IMG = 55;
	private int MAX_HEIGHT_IMG = 55;
	

	/**
	 * O diretorioAtual guarda a pasta cujo conteúdo está sendo exibido
	 */
	private File diretorioAtual = null;
	
	/**
	 * Last file picked by click or Enter. selecionarArquivo compares the next pick against it to
	 * detect a second selection of the same file.
	 */
	private File arquivoSelecionado = null;
	
	/**
	 * Read only by setChroot and by navegarParaPasta, where it suppresses the spoken-text update
	 * of the parent button when the current folder is this one.
	 */
	private File chroot 				= null;

	private KButton btnAbrir;
	private KButton btnCancelar;

	private FileFilter fileFilter = null;
	/**
	 * Value returned by getSelectedFile. It is written by selecionarArquivo, onClickBtnAbrir and
	 * setSelectedFile, and it keeps its value between showings of the dialog.
	 */
	private File selectedFile = null;
	private String title = "Escolha um arquivo";// usado como título do diálogo

	private KLabel lblProcurarEm;
	private KLabel lblNomeArquivo;
	private KLabel lblTipoArquivo;
	private KTextField txtNomeArquivo;
	private KComboBox comboFileFilter;
	private KComboBox comboProcurarEm = null;
	private static Logger logger = Logger.getLogger(KFileChooser.class);

	/**
	 * carregarComboProcurarEm leaves the combo untouched while this is false.
	 */
	private boolean atualizaCombo = true;

	/**
	 * Prefix of the parent button's spoken text; navegarParaPasta appends the current folder's
	 * name to it.
	 */
	private static final String TEXTO_DIR_SUPERIOR = "Ir para pasta acima da. ";
	/**
	 * True only while showSaveDialog is running. It lets Abrir approve whenever the current folder
	 * exists, even if the typed name does not.
	 */
	private boolean salvando = false;

	private ImageIcon iconeArquivo;
	private ImageIcon iconePasta;
	private KFileChooserFocusTraversalPolicy focusPolicy;

	private KLabel lblSemArquivos = new KLabel("Pasta sem arquivos.");
	private JScrollPane scrollPane;

	/**
	 * Buttons in the same order as they appear in the panel: folders first, then files. The list
	 * is replaced by each carregarArquivos call.
	 */
	private List<KButton> arquivosNaTela = new ArrayList<KButton>();
	/**
	 * Can reach arquivosNaTela.size() after moving past the last entry, so the next Up lands on
	 * the last button.
	 */
	private int indiceArquivoNaTela = 0; // guarda qual dos arquivos na tela esta selecionado pelo teclado

	// guarda se usou a combo para posicionar o directorio atual
	private boolean porComboBox = false;

	/**
	 * Compared with DIRECTORIES_ONLY; any other value means files are chosen.
	 */
	private int fileSelectionMode = JFileChooser.FILES_ONLY;

	/**
	 * Reset to CANCEL_OPTION by each showOpenDialog call and read after the modal dialog returns.
	 */
	private int resposta = JFileChooser.CANCEL_OPTION;

	private Thread threadBusca; // responsável por focar o arquivo pela inicial digitada

	private String textSearchAnterior = ""; // guarda o último texto buscado

	private String textSearch = "";
	/**
	 * Time of the previous typed key in event milliseconds. It starts at 0, so the first key
	 * always begins a new search.
	 */
	private long anterior; // long para guarda o millisegundo da ultima letra digitada

	private KButton btnParent = null;

	private Dimension dimensionBtn = new Dimension(180, 30);
	private Dimension dimensionBtnImg = new Dimension(180, 60);
	private Dimension rightCompSul = new Dimension(400, 26);
	private Dimension dimensionLabelSul = new Dimension(100, 26);
	private JDialog dialogo = null;

	protected boolean habilitarTroca;

	private JPanel rootPanel = null;
	
	/**
	 * Builds three regions: a north row with the look-in combo and up button, a scrollable centre
	 * panel of entry buttons, and a south grid with name field, filter combo and action buttons.
	 * Icons are read from paths relative to the working directory; on an IOException the trace is
	 * printed and the icon is left null.
	 */
	public KFileChooserImp() {
		try {
			iconeArquivo = new ImageIcon(ImageIO.read(new File("icones/file.png")));
			iconePasta   = new ImageIcon(ImageIO.read(new File("icones/folder.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		setLayout(new BorderLayout());
		rootPanel= new JPanel(new BorderLayout());
		focusPolicy = new KFileChooserFocusTraversalPolicy();
		setFocusTraversalPolicy(focusPolicy);
		setFocusTraversalKeysEnabled(true);
		setFocusCycleRoot(true);

		lblSemArquivos.setBackground(Color.WHITE);
		// An empty folder has no entry buttons carrying selecionouArquivoKeyListener, so Backspace
		// on this label is the only key route back to the parent folder.
		lblSemArquivos.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_BACK_SPACE) {
					Component component = navegarParaPai();
					if (component != null) {
						component.requestFocusInWindow();
					}				
				}				
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});


		//painel superior
		JPanel painelNorte = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lblProcurarEm = new KLabel("Procurar em:");
		lblProcurarEm.setPreferredSize(new Dimension(100, 26));

		// Loaded from the classpath relative to MainFrame rather than from the working directory.
		btnParent = new KButton(TEXTO_DIR_SUPERIOR, createImageIcon("imagens/up.png"), 26, 26);
		btnParent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				navegarParaPai();
			}
		});

		painelNorte.add(lblProcurarEm);
		comboProcurarEm = new KComboBox();

		comboProcurarEm.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

			}

			// Navigation happens only when the popup closes, so moving through the list does not
			// reload folders. porComboBox is set afterwards so that Abrir in directory mode
			// returns the folder itself rather than a child named in the text field. A drive or
			// path that no longer exists is announced instead.
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				logger.debug("popupMenuWillBecomeInvisible");
				ComboFileItem comboFileItem = (ComboFileItem) comboProcurarEm.getSelectedItem();

				if (comboFileItem != null && comboFileItem.getFile() != null) {
					File file = comboFileItem.getFile();
					// Mudou a pasta
					if (file.exists() && file.isDirectory()) {
						navegarParaPasta(comboFileItem.getFile());
						txtNomeArquivo.setText(comboFileItem.getFile().getName());
						porComboBox = true;
					} else {
						ControladorDeSom.getInstance().tocarSomInterfaceGrafica(new StringBuilder("O disco ").append(file.getPath()).append(" está indisponível.").toString());
					}
				}

			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {

			}
		});

		comboProcurarEm.setPreferredSize(new Dimension(350, 26));
		painelNorte.add(comboProcurarEm);
		painelNorte.add(btnParent);

		rootPanel.add(painelNorte, BorderLayout.NORTH);

		//painel com os arquivos
		listaDeArquivosPainel = new ScrollableFlowPanel();
		listaDeArquivosPainel.setBackground(Color.WHITE);
		listaDeArquivosPainel.setLayout(new FlowLayout(FlowLayout.LEFT));
		listaDeArquivosPainel.setPreferredSize(new Dimension(560, 250));

		scrollPane = new JScrollPane(listaDeArquivosPainel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.getViewport().setBackground(Color.WHITE);

		rootPanel.add(scrollPane, BorderLayout.CENTER);

		// Painel inferior
		JPanel painelSul = new JPanel(new GridLayout(3, 1, 3, 3));

		//primeira linha. nome arquivo
		JPanel panelFileName = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lblNomeArquivo = new KLabel("Arquivo:");
		lblNomeArquivo.setPreferredSize(dimensionLabelSul);
		lblNomeArquivo.setHorizontalAlignment(SwingConstants.LEFT);
		txtNomeArquivo = new KTextField();
		txtNomeArquivo.setName("nome do arquivo");
		txtNomeArquivo.setPreferredSize(rightCompSul);

		// Monta linha 1 ( nome do arquivo )
		panelFileName.add(lblNomeArquivo);
		panelFileName.add(txtNomeArquivo);
		painelSul.add(panelFileName);

		//segunda linha. tipo arquivo
		JPanel panelFileType = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lblTipoArquivo = new KLabel("Tipo:");
		lblTipoArquivo.setPreferredSize(dimensionLabelSul);
		lblTipoArquivo.setHorizontalAlignment(SwingConstants.LEFT);
		comboFileFilter = new KComboBox();
		comboFileFilter.setPreferredSize(rightCompSul);

		comboFileFilter.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				}
			}
		});

		// Any selection change reloads the current listing with the newly chosen filter.
		comboFileFilter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				trocarFileFilter();
			}
		});

		// Monta linha 2 (tipo de arquivo)
		panelFileType.add(lblTipoArquivo);
		panelFileType.add(comboFileFilter);
		painelSul.add(panelFileType);

		//terceira linha. botões
		JPanel panelBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnAbrir = new KButton("Abrir");
		btnAbrir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onClickBtnAbrir();
			}
		});

		btnCancelar = new KButton("Cancelar");
		// Hiding the modal dialog releases showOpenDialog's blocking setVisible(true), which then
		// returns resposta.
		btnCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				resposta = JFileChooser.CANCEL_OPTION;
				getDialog().setVisible(false);
			}
		});

		panelBtn.add(btnAbrir);
		panelBtn.add(btnCancelar);
		painelSul.add(panelBtn);
		rootPanel.add(painelSul, BorderLayout.SOUTH);

		add(rootPanel, BorderLayout.CENTER);

		// Tab order of the fixed controls for the custom policy; the focused entry button is
		// supplied separately through setBtnArquivo.
		Vector<Component> order = new Vector<Component>();
		order.add(txtNomeArquivo);
		order.add(comboFileFilter);
		order.add(btnAbrir);
		order.add(btnCancelar);
		order.add(comboProcurarEm);
		order.add(btnParent);
		focusPolicy.setOrder(order);

		// requestFocusInWindow has no effect until the field is showing in a window, so the
		// request is made 500 ms later on a separate thread rather than here. An interruption
		// simply skips it.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(500L);
					txtNomeArquivo.requestFocusInWindow();
				} catch (Exception e) {
				}
			}
		};
		t.start();

	}

	/**
	 * Resolves the choice and closes only on success. In directory mode it takes diretorioAtual
	 * when the last navigation came from the combo, otherwise the typed name inside it, and
	 * approves only a directory. In file mode it approves only an existing file accepted by
	 * fileFilter, e.g. diretorioAtual /home/docs with text "a.txt" gives /home/docs/a.txt. If
	 * nothing approves, the dialog stays open and resposta is unchanged.
	 */
	private void onClickBtnAbrir() {
		//verifica se tipoSelecao = arquivo || pasta
		if(fileSelectionMode == DIRECTORIES_ONLY){
			if(porComboBox){
				selectedFile = diretorioAtual;
			}else{
				selectedFile = new File(diretorioAtual, txtNomeArquivo.getText());
			}

			if (selectedFile.isDirectory()) {
				resposta = JFileChooser.APPROVE_OPTION;
				getDialog().setVisible(false);
			}
		}else{
			try{
				selectedFile = new File(diretorioAtual, txtNomeArquivo.getText());
			}catch (Exception err) {
				resposta = JFileChooser.ERROR_OPTION;
			}
			//verifica se é um arquivo valido
			if(selectedFile.isFile() && fileFilter.accept(selectedFile)){
				resposta = JFileChooser.APPROVE_OPTION;
				getDialog().setVisible(false);
			}
		}
		// In save mode the typed name need not exist; selectedFile already holds the target path
		// built above.
		if(salvando && diretorioAtual.exists()){
			resposta = JFileChooser.APPROVE_OPTION;
			getDialog().setVisible(false);
		}
	}

	protected JDialog getDialog() {
		return dialogo;
	}

	/**
	 * Applies the filter chosen in the combo and reloads the folder. The reload is skipped before
	 * any folder has been loaded.
	 */
	private void trocarFileFilter() {
		fileFilter = ((ComboFileType) comboFileFilter.getSelectedItem()).getFileFilter();
		if (diretorioAtual != null && diretorioAtual.isDirectory()) {
			carregarArquivos(diretorioAtual);
		}
	}

	/**
	 * Accept-all option. showOpenDialog adds it only when no filter was added and the mode is not
	 * directory-only; setFileSelectionMode(DIRECTORIES_ONLY) removes it.
	 */
	private ComboFileType todosArquivos = new ComboFileType(new FileFilter() {

		@Override
		public String getDescription() {
			return "Todos *.*";
		}

		@Override
		public boolean accept(File f) {
			return true;
		}
	});



	// recebe um arquivo e carrega na combo os diretórios
	// acima dele
	// Bom lugar para sincronizar pois so pode atualizar o JComboBox para um arquivo de
	// cada vez
	private synchronized void carregarComboProcurarEm(File file) {

		if (!atualizaCombo) {
			atualizaCombo = false;
			return;
		}

		comboProcurarEm.removeAllItems();

		String property = System.getProperty("os.name");

		if (property.toLowerCase().startsWith("windows")) {
			carregarComboProcurarEmWindows(file);
		} else {
			carregarComboProcurarEmLinux(file);
		}
		atualizaCombo = true;
	}

	/**
	 * Lists the folder (if it is one) and every ancestor from the root down, each with its depth.
	 * Example: /home/docs gives "/" at 0, "/home" at 1, "/home/docs" at 2, and index 2 is
	 * selected. For a plain file the last entry is its parent.
	 */
	private void carregarComboProcurarEmLinux(File file) {
		if (file == null) {
			return;
		}

		logger.debug(new StringBuilder("Montando parents para ").append(file.getAbsolutePath()).toString());
		ArrayList<File> arrayList = new ArrayList<File>();

		if (file.isDirectory()) {
			arrayList.add(file);
		}

		File parent = file.getParentFile();

		while (parent != null) {
			arrayList.add(parent);
			parent = parent.getParentFile();
		}

		int profundidade = 0;
		for (int i = arrayList.size() - 1; i >= 0; i--) {
			comboProcurarEm.addItem(new ComboFileItem(arrayList.get(i), profundidade++));
		}
		// profundidade now equals the item count, so this selects the deepest entry.
		comboProcurarEm.setSelectedIndex(profundidade - 1);

	}

	/**
	 * Adds every drive other than the current one at depth 0, then the chain from the current
	 * drive down to the file. Example: C:\Users\x with drives C:\ and D:\ gives D:\ (0), C:\ (0),
	 * C:\Users (1), C:\Users\x (2), and the last item is selected. Unlike the Linux variant, the
	 * file itself is always included.
	 */
	private void carregarComboProcurarEmWindows(File file) {
		if (file == null) {
			return;
		}
		ArrayList<File> listaDiretoriosAtuais = new ArrayList<File>();
		int profundidade = 0;

		// encontra o diretorio mais acima e o adiciona na lista
		File root = null;

		File parent = file;
		while (parent != null) {
			root = parent;
			listaDiretoriosAtuais.add(parent);
			parent = parent.getParentFile();
		}

		// encontra todos os drives do sistema e insere na combo os drives
		// diferentes do root atual
		File[] drives = File.listRoots();
		for (int i = 0; i < drives.length; i++) {
			// Exact path-string comparison decides which drive is the current root.
			if (drives[i].getPath().compareTo(root.getPath()) != 0) {
				comboProcurarEm.addItem(new ComboFileItem(drives[i], 0));
			}
		}

		// adiciona os diretorios para a comboProcurarEm
		for (int i = listaDiretoriosAtuais.size() - 1; i >= 0; i--) {
			comboProcurarEm.addItem(new ComboFileItem(listaDiretoriosAtuais.get(i), profundidade++));
		}
		comboProcurarEm.setSelectedIndex(comboProcurarEm.getModel().getSize() - 1);

	}

	/**
	 * Handles mouse picks on every entry button. The button's action command holds the entry name,
	 * which is resolved against the canonical path of diretorioAtual.
	 */
	private GenericMouseListener selecionouArquivoMouseListener = new GenericMouseListener() {

		public void mouseSingleClick(MouseEvent e) {
			KButton btn = (KButton) e.getSource();
			// Keeps the keyboard index and the focus policy in step with the mouse, so arrows
			// continue from the clicked entry.
			indiceArquivoNaTela = arquivosNaTela.indexOf(btn);
			focusPolicy.setBtnArquivo(btn);

			btn.requestFocusInWindow();

			String strPasta = btn.getActionCommand();
			// A leading "./" is dropped before the name is joined to the folder path.
			if (strPasta.startsWith("./")) {
				strPasta = strPasta.substring(2);
			}

			try {
				File pasta = new File(new StringBuilder(diretorioAtual.getCanonicalPath()).append(File.separatorChar).append(strPasta).toString());
				// A file goes through selecionarArquivo, so two single clicks on the same file
				// approve it. A folder has its name put in the text field, and Abrir then returns it.
				if(pasta.isFile()){
					selecionarArquivo(e);
				}else{
					porComboBox = false;
					txtNomeArquivo.setText(pasta.getName());
				}
			} catch (Exception er) {
				logger.error(new StringBuilder("Erro ao tratar ").append(strPasta).toString(),er);
			}

		}

		// selecionarArquivo enters a folder. For a file it returns the file, and approval happens
		// here without consulting fileFilter, since carregarArquivos only creates buttons for
		// files the filter accepted.
		public void mouseDoubleClick(MouseEvent e) {
			File file = selecionarArquivo(e);
			// clique relaizado pelo mouse
			//Se for arquivo válido fecha janela.
			if(file != null && file.isFile()){
				resposta = JFileChooser.APPROVE_OPTION;
				getDialog().setVisible(false);
			}
		}

	};

	/**
	 * Keyboard handling for entry buttons. Enter acts like a pick, arrows move through
	 * arquivosNaTela with spoken boundary messages, Backspace goes up, and any other key feeds the
	 * prefix search.
	 */
	private KeyListener selecionouArquivoKeyListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {}

		@Override
		public void keyReleased(KeyEvent e) {
			int keyCode = e.getKeyCode();
			KButton btnArquivo = null;
			if (keyCode == KeyEvent.VK_ENTER) {
				selecionarArquivo(e);
			} else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_LEFT) {
				// At the top the index is clamped to 0. At the bottom it stays one past the end,
				// e.g. with 3 entries at index 2, Down gives 3 plus the message and Up then
				// focuses index 2.
				indiceArquivoNaTela--;
				if (indiceArquivoNaTela < 0) {
					indiceArquivoNaTela = 0;
					ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Não existem mais arquivos para cima");
				} else {
					btnArquivo = arquivosNaTela.get(indiceArquivoNaTela);
					focusPolicy.setBtnArquivo(btnArquivo);
					btnArquivo.requestFocusInWindow();
				}
			} else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_RIGHT) {
				//Passar para o próximo componente

				indiceArquivoNaTela++;
				if (indiceArquivoNaTela < arquivosNaTela.size()) {
					btnArquivo = arquivosNaTela.get(indiceArquivoNaTela);
					focusPolicy.setBtnArquivo(btnArquivo);
					btnArquivo.requestFocusInWindow();
				} else {
					ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Não existem mais arquivos.");
					indiceArquivoNaTela = arquivosNaTela.size();
				}
			} else if (keyCode == KeyEvent.VK_BACK_SPACE) {
				Component component = navegarParaPai();
				if (component != null) {
					component.requestFocusInWindow();
				}
			} else {
				// adiciona um caracter de acordo com a ultima tecla pressionada
				focarPorInicial(e.getKeyChar(), e.getWhen());
			}

			// Only arrow moves set btnArquivo, so only they scroll here; the prefix search scrolls
			// on its own.
			if (btnArquivo != null) {
				moverScrollPane(btnArquivo);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {}
	};

	// recupera o botao selecionado, se for uma pasta navega
	// para ele
	private File selecionarArquivo(EventObject e) {
		KButton btn = (KButton) e.getSource();
		String strPasta = btn.getActionCommand();
		porComboBox = false;

		if (strPasta.startsWith("./")) {
			strPasta = strPasta.substring(2);
		}

		String strFile = "";
		try {
			strFile = new StringBuilder(diretorioAtual.getCanonicalPath()).append(File.separatorChar).append(strPasta).toString();

			File pasta = new File(strFile);

			if (pasta.isDirectory()) {
				// eh um diretorio navega para ele
				logger.debug("acao from file");
				txtNomeArquivo.setText("");// limpa a caixa do nome do arquivo
				Component primeiro = navegarParaPasta(pasta);
				// muda o foco para o primeiro botao
				try {
					if (primeiro != null) {
						primeiro.requestFocusInWindow();
						
					} else {
						lblSemArquivos.requestFocusInWindow();
					}
				}
				catch (Exception e1) {
				}
				return pasta;
			} else {
				//É um arquivo então guarda o arquivo selecionado no botao como selectedFile
				//Se o mesmo arquivo for selecionado pela segunda vez, aciona o onClickBtnAbrir
				boolean encerrar = false;
				// File.equals compares pathnames. arquivoSelecionado survives folder changes, so
				// it matches only the same path.
				if(pasta.equals(arquivoSelecionado)){
					encerrar = true;
				}
				arquivoSelecionado = pasta;
				selectedFile = arquivoSelecionado;
				txtNomeArquivo.setText(selectedFile.getName());
				if(encerrar){
					onClickBtnAbrir();
				}
			}
			return selectedFile;
		} catch (IOException e1) {
			logger.error(new StringBuilder("Erro ao selecionar strFile = '").append(strFile).append("' strPasta = '").append(strPasta).append("'").toString(), e1);
		}
		return null;
	}

	

	// recebe a tecla em que o usuário pressionou e monta uma string para um posterior focarProximo
	// por inicial
	protected void focarPorInicial(char keyChar, long tempo) {
		// se a ultima tecla pressionada está dentro dos millisegundos permitidos
		// adiciona a tecla pressionada atual ao texto de busca
		if (tempo - anterior <= 500) {
			textSearch = textSearch + keyChar;// não resetou o timer
		} else {
			// resetou o timer de alguma forma então cria uma nova instancia de textSearch
			textSearch = "" + keyChar;// já resetou o timer

			selecionarComThread();
			threadBusca.start();
		}
		anterior = tempo;
	}

	// a partir do indice ini, procura dentro da lista mostrada na tela
	// se não achou ate o ultimo arquivo devolve false
	private boolean focarProximoPorInicial(String str, int ini) {
		// procura a partir do arquivo indice
		boolean achou = false;
		for (int i = ini; i < arquivosNaTela.size(); i++) {
			KButton btn = arquivosNaTela.get(i);
			if (btn.getText().toLowerCase().startsWith(textSearch.toLowerCase())) {
				// achou o primeiro arquivo que começa com textSearch
				focusPolicy.setBtnArquivo(btn);
				
				btn.requestFocusInWindow();
				moverScrollPane(btn);
				indiceArquivoNaTela = i; // grava o indice para quando o usuário apertar up ou down
				// arrow poder dar uma posicao correta
				achou = true;
				break;
			}
		}
		return achou;
	}

	/**
	 * Creates but does not start the thread; focarPorInicial starts it. Repeating the same text
	 * continues after the current entry and wraps to the start when nothing follows. Example:
	 * entries "ab", "ac", "b" at index 0, typing "a" again finds "ac", and once more wraps back to
	 * "ab".
	 */
	private void selecionarComThread() {

		threadBusca = new Thread() {
			public void run() {
				try {
					Thread.sleep(500L);
					int ini = 0;
					// se o texto buscado é igual ao anterior
					// procura pelo proximo arquivo a partir do indiceArquivoNaTela
					if (textSearchAnterior.equals(textSearch)) {
						ini = indiceArquivoNaTela + 1;
					}
					boolean achou = focarProximoPorInicial(textSearch, ini);
					if (!achou && ini != 0) {
						focarProximoPorInicial(textSearch, 0);
					}
					textSearchAnterior = textSearch;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Scrolls only when the button, padded by a 5 px margin, lies outside the visible area.
	 * Example: view y=0, height 250, button y=260, height 30 gives fimBtn 295 > 250, so a
	 * view-sized rectangle at y=265 is requested.
	 */
	protected void moverScrollPane(KButton btnArquivo) {
		int marg = 5;
		int inicioBtn = btnArquivo.getY() - marg;
		int fimBtn = btnArquivo.getY() + btnArquivo.getHeight() + marg;

		int height = (int) listaDeArquivosPainel.getVisibleRect().getHeight();
		int width = (int) listaDeArquivosPainel.getVisibleRect().getWidth();
		int x = (int) listaDeArquivosPainel.getVisibleRect().getX();
		int y = (int) listaDeArquivosPainel.getVisibleRect().getY();

		if (fimBtn > y + height) { // descendo a barra
			y = btnArquivo.getY() + marg;
			listaDeArquivosPainel.scrollRectToVisible(new Rectangle(x, y, width, height));
		} else if (inicioBtn < y) { // subindo a barra
			y = btnArquivo.getY() - marg;
			listaDeArquivosPainel.scrollRectToVisible(new Rectangle(x, y, width, height));
		}
	}

	/**
	 * Opens the given folder only if nothing is shown yet; otherwise the current folder stays.
	 */
	public void setChroot(File file) {
		this.chroot = file;
		if (diretorioAtual == null) {
			navegarParaPasta(chroot);
		}
	}

	/**
	 * Needs a folder already loaded. Returns the component to focus, or null at a filesystem root
	 * (announced by speech) or when navegarParaPasta reloads nothing.
	 */
	private Component navegarParaPai() {
		// se for diferente de null é porque existe pasta acima do atual
		Component component = null;
		if (diretorioAtual.getParentFile() != null) {
			component = navegarParaPasta(diretorioAtual.getParentFile());
		} else {
			ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Não existe diretório acima.");
		}
		return component;
	}

	// devolve o componente para o qual o foco deve ir apos carregar a lista
	// de arquivos
	private Component navegarParaPasta(File file) {
		logger.debug(new StringBuilder("navegar para pasta \n\t'").append(file).append("'").toString());
		Component primeiroBotao = null;
		if (file != null && diretorioAtual != null && diretorioAtual.equals(file)) {
			return null;
		}

		logger.debug(new StringBuilder("diretorioAtual = ").append(diretorioAtual).toString());

		//no caso de ter digitado um nome de uma pasta que não existe
		if (!file.exists()) {
			primeiroBotao = navegarParaPasta(new File(System.getProperty("user.home")));
		} else if (file.isFile()) {
			logger.debug(new StringBuilder("isFile chamando navegarParaPasta").append(file.getParentFile()).toString());
			primeiroBotao = navegarParaPasta(file.getParentFile());
		} else {
			carregarComboProcurarEm(file);

			diretorioAtual = file;

			// atualiza o texto falado pelo botao do pai
			try {
				// The parent button's spoken text is updated only when the folder has a parent and
				// is not chroot; otherwise it keeps the previous text. Failures resolving
				// canonical paths are ignored.
				if ((chroot == null || !chroot.getCanonicalPath().equals(file.getCanonicalPath())) && diretorioAtual.getParentFile() != null) {
					btnParent.setTextoParaFalar(new StringBuilder(TEXTO_DIR_SUPERIOR).append(diretorioAtual.getName()).toString());
				}
			} catch (Exception e) {}

			primeiroBotao = carregarArquivos(file);
		}
		return primeiroBotao;
	}

	/**
	 * Rebuilds the entry panel and arquivosNaTela and resets the keyboard index. Returns the first
	 * button, or null for an empty listing, in which case the empty-folder label is shown and
	 * handed to the focus policy.
	 */
	private Component carregarArquivos(File file) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		listaDeArquivosPainel.removeAll();

		File[] files = file.listFiles();
		// pasta sem permissao de leitura
		if (files == null) {
			files = new File[0];
		}
		// TreeSet orders by File.compareTo, i.e. by pathname, which is case-sensitive on Unix and
		// case-insensitive on Windows.
		TreeSet<File> diretoriosOrdenados = new TreeSet<File>();
		TreeSet<File> arquivosOrdenados = new TreeSet<File>();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Folders whose names start with a dot are hidden; files are not filtered by name
				// here.
				if(!files[i].getName().startsWith(".")){
					diretoriosOrdenados.add(files[i]);
				}
			}else{
				arquivosOrdenados.add(files[i]);
			}
		}

		arquivosNaTela = new ArrayList<KButton>();
		indiceArquivoNaTela = 0;

		KButton primeiroBotao = null;

		for(File fileS : diretoriosOrdenados){
			KButton btnDiretorio = criarBtnDiretorio(fileS);
			if (primeiroBotao == null) {
				primeiroBotao = btnDiretorio;
			}
			listaDeArquivosPainel.add(btnDiretorio);
			arquivosNaTela.add(btnDiretorio);
		}

		KButton btn = null;
		for(File fileS : arquivosOrdenados){
			// Only files pass through the filter, so every visible folder stays reachable.
			if (fileFilter == null || fileFilter.accept(fileS)) {
				btn = criarBtnFile(fileS);
				if (btn != null) {
					listaDeArquivosPainel.add(btn);
					arquivosNaTela.add(btn);
					if (primeiroBotao == null) {
						primeiroBotao = btn;
					}
				}
			}
		}

		if (arquivosNaTela.size() == 0) {
			listaDeArquivosPainel.add(lblSemArquivos);
			focusPolicy.setBtnArquivo(lblSemArquivos);
		} else {
			focusPolicy.setBtnArquivo(primeiroBotao);
		}

		// Required after removeAll and add so the layout reflects the new buttons.
		listaDeArquivosPainel.revalidate();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return primeiroBotao;
	}

	


	/**
	 * The action command carries the folder name read back by the listeners. Spoken text is
	 * "Pasta" followed by the name.
	 */
	private KButton criarBtnDiretorio(File file) {
		KButton retorno = new KButton();
		try {
			retorno.setIcon(this.iconePasta);
		} catch (Exception e) {
			logger.error("imagem nao encontrada 'icones/folder.png'");
		}
		String nome = file.getName();
		retorno.setText(nome);
		retorno.setToolTipText(nome);
		retorno.setTextoParaFalar(new StringBuilder("Pasta ").append(file.getName()).toString());


		retorno.setHorizontalAlignment(SwingConstants.LEFT);
		retorno.setContentAreaFilled(false);
		retorno.setActionCommand(file.getName());
		retorno.addMouseListener(selecionouArquivoMouseListener);
		retorno.addKeyListener(selecionouArquivoKeyListener);
		retorno.setMargin(new Insets(0, 0, 0, 0));

		//Se tiver imagens deixa maior o tamanho
		if (fileFilter != null && (fileFilter.getDescription().contains(".png") || fileFilter.getDescription().contains(".jpg"))) {
			retorno.setSize(MAX_WIDTH_IMG, MAX_HEIGHT_IMG);
		} else {
			retorno.setSize(MAX_WIDTH, MAX_HEIGHT);
		}
		retorno.setMinimumSize(retorno.getSize());
		// FlowLayout sizes children by their preferred size, so folder buttons are laid out at
		// 180x30 in either mode.
		retorno.setPreferredSize(dimensionBtn);
		return retorno;
	}
	
	/**
	 * Uses a scaled thumbnail for image files and the generic icon otherwise; an IOException
	 * leaves the button without an icon. Spoken text is "Arquivo" plus the name, except .html and
	 * .opf files, which get name plus title when one is found and no spoken text otherwise.
	 */
	private KButton criarBtnFile(File file) {
		KButton retorno = new KButton();
		try {
			ImageIcon imageIcon = newImageIcon(file);
			if(imageIcon == null) {
				retorno.setIcon(iconeArquivo);
			}else {
				retorno.setIcon(imageIcon);
			}
		} catch (IOException e) {

		}catch (NullPointerException e) {
			logger.error("Erro ao criarBtnFile",e);
		}

		retorno.setHorizontalAlignment(SwingConstants.LEFT);


		retorno.setContentAreaFilled(false);
		retorno.setActionCommand(file.getName());
		String nome = file.getName();
		retorno.setText(nome);
		retorno.setToolTipText(nome);
		
		// Verifica o titulo em html e opf
		if(file.getName().toLowerCase().endsWith(".html")) {
			// Reads the whole file to search for its title.
			String titulo = new G_File(file).read();
			Matcher mat = patTituloHtml.matcher(titulo);
			if (mat.find()) {
				titulo = mat.group(1);	
				retorno.setTextoParaFalar(new StringBuilder(file.getName()).append(". Título: ").append(titulo).toString());
			}
		}else if(file.getName().toLowerCase().endsWith(".opf")){
			String titulo = new G_File(file).read();
			Matcher mat = patTituloOpf.matcher(titulo);
			if (mat.find()) {
				titulo = mat.group(1);	
				retorno.setTextoParaFalar(new StringBuilder(file.getName()).append(". Título: ").append(titulo).toString());
			}
		} else{
			retorno.setTextoParaFalar(new StringBuilder("Arquivo ").append(file.getName()).toString());
		}
		


		retorno.addMouseListener(selecionouArquivoMouseListener);
		retorno.addKeyListener(selecionouArquivoKeyListener);
		retorno.setMargin(new Insets(0, 0, 0, 0));

		//Se tiver imagens deixa maior o tamanho
		if (fileFilter != null && (fileFilter.getDescription().contains(".png") || fileFilter.getDescription().contains(".jpg"))) {			
			retorno.setSize(MAX_WIDTH_IMG, MAX_HEIGHT_IMG);
			retorno.setPreferredSize(dimensionBtnImg);
		}else{		
			retorno.setSize(MAX_WIDTH, MAX_HEIGHT);
			retorno.setPreferredSize(dimensionBtn);
		}



		return retorno;
	}

	/**
	 * Cuts at the last dot: "a.tar.gz" gives "a.tar", a name without a dot is unchanged, and
	 * ".bashrc" gives "".
	 */
	public String getNomeSemExtensao(File file) {
		String name = file.getName();
		int fim = name.lastIndexOf(".");
		if (fim != -1) {
			name = name.substring(0, fim);
		}
		return name;
	}

	/**
	 * Only names passing isImagem are read. ImageIO.read returns null for formats it cannot
	 * decode, and the caller then uses the generic icon.
	 */
	private ImageIcon newImageIcon(File file) throws IOException {
		if(isImagem(file.getName())) {				
			BufferedImage bi = ImageIO.read(file);
			if(bi != null) {
				int width;
				int height;
				//Se tiver imagens deixa maior o tamanho
				
				if (fileFilter != null && (fileFilter.getDescription().contains(".png") || fileFilter.getDescription().contains(".jpg"))) {													
					width = MAX_WIDTH_IMG;
					height = MAX_HEIGHT_IMG;
					
				}else{
					width = MAX_WIDTH;
					height = MAX_HEIGHT;
				}
				BufferedImage retorno = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				// Maps the full source image onto width by height, so the thumbnail is stretched
				// to that box regardless of aspect ratio.
				retorno.getGraphics().drawImage(bi, 0, 0, width, height, 0, 0, bi.getWidth(), bi.getHeight(), null);
				return new ImageIcon(retorno);
			}
		}
		return null;
	}	


	/**
	 * A missing resource gives a null URL; the exception that follows is printed and null is
	 * returned.
	 */
	private ImageIcon createImageIcon(String path) {
		try {
			URL imgURL = MainFrame.class.getResource(path);
			return new ImageIcon(imgURL);
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Adds the filter as a combo option; it takes effect when selected, through trocarFileFilter.
	 */
	public void addChoosableFileFilter(FileFilter fileFilter) {
		comboFileFilter.addItem(new ComboFileType(fileFilter));
	}

	/**
	 * Only stores the filter; the listing is not refreshed until the next carregarArquivos.
	 */
	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}


	/**
	 * Navigating to a file opens its parent folder, and a missing path opens the home folder.
	 * Because selectedFile is then non-null, showOpenDialog skips its own move to the home folder.
	 */
	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
		txtNomeArquivo.setText(selectedFile.getName());
		navegarParaPasta(selectedFile);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int showDialog(JFrame mainFrame, String titulo) {
		this.title = titulo;
		this.porComboBox = true;
		return showOpenDialog(mainFrame);
	}


	/**
	 * Builds a new modal SuperDialogo on each call and blocks in setVisible(true) until a handler
	 * hides it. resposta is reset first, so closing without an approving handler reports
	 * CANCEL_OPTION. The home folder is opened only while no file has been selected, so later
	 * showings keep the last folder.
	 */
	public int showOpenDialog(JFrame mainFrame) {
		porComboBox = true;
		resposta = JFileChooser.CANCEL_OPTION;

		if (selectedFile == null) {
			if(System.getProperty("user.home") != null){
				navegarParaPasta(new File(System.getProperty("user.home")));
			}
		}
		// The accept-all option is added only to an empty filter combo and never in directory-only
		// mode.
		if (comboFileFilter.getModel().getSize() == 0 && fileSelectionMode != JFileChooser.DIRECTORIES_ONLY) {
			comboFileFilter.addItem(todosArquivos);
		}

		dialogo = new SuperDialogo(mainFrame, title, true);
		dialogo.add(this);
		dialogo.setMinimumSize(new Dimension(580, 350));
		dialogo.pack();
		// Centraliza em relacao a janela principal
		dialogo.setLocationRelativeTo(mainFrame);
		dialogo.setVisible(true);
		dialogo.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return resposta;
	}

	/**
	 * salvando is true only for the duration of the modal call, which changes how onClickBtnAbrir
	 * approves.
	 */
	public synchronized int showSaveDialog(JFrame mainFrame) {
		salvando = true;
		int retorno = showOpenDialog(mainFrame);
		salvando = false;
		return retorno;
	}


	public File getSelectedFile() {
		return selectedFile;
	}


	/**
	 * Directory mode removes the accept-all option; switching back does not add it again.
	 */
	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
		if(fileSelectionMode == DIRECTORIES_ONLY){
			try {
				comboFileFilter.removeItem(todosArquivos);
			} catch (Exception e) {
				logger.error("Erro ",e);
			}
		}
	}


	public void setApproveButtonText(String string) {
		btnAbrir.setText(string);
	}

	/**
	 * Removes the first combo option whose filter equals f and returns true. Returns false if none
	 * matches or on an error, which is logged.
	 */
	public boolean removeChoosableFileFilter(FileFilter f) {
		try {
			for(int i = 0; i < comboFileFilter.getItemCount(); i++){
				ComboFileType comboFileType = (ComboFileType) comboFileFilter.getItemAt(i);
				if(comboFileType.getFileFilter().equals(f)){
					comboFileFilter.removeItemAt(i);
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			logger.error(new StringBuilder("Erro ao remover o fileFilter ").append(f).toString(),e);
		}
		return false;
	}

	public FileFilter getFileFilter() {
		return this.fileFilter;
	}

	/**
	 * Suffix check is case-sensitive, so "FOTO.PNG" is not treated as an image.
	 */
	private boolean isImagem(String src) {
		if(src.endsWith(".png") || src.endsWith(".jpg") || src.endsWith(".gif") || src.endsWith(".bmp")) {					
			return true;
		}
		return false;
	}

}
