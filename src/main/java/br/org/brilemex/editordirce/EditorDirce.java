/*
 * Coordinates the editor from static state: iniciar creates the property and sound controllers,
 * the main frame, the resource controller and the chooser filters, and most other methods
 * dereference those fields, so it must run first. Opening a project checks for unsaved work, then
 * runs abrirReal on a worker thread while a second thread keeps the frame locked until the
 * volatile flag executou is set. abrirReal resets the editors, loads the project's code, and fills
 * the audio and image trees from the OPF manifest and the nav points from the NCX. Saving also
 * runs on a thread and reports completion through salvando, which verificarSeFoiSalvo polls. The
 * import methods use a shared chooser and store the last folder in the property controller.
 */
package br.org.brilemex.editordirce;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.dao.SmilCustomTestDao;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KFileChooser;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.controle.ControladorDeHistorico;
import br.org.brilemex.editordirce.controle.ControladorDeImportacao;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.MainFrameEditor;
import br.org.brilemex.editordirce.ui.VisualizadorDeDetalhesDaException;
import br.org.brilemex.editordirce.ui.dialogo.CriarProjetoDialogo;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Cursor;
import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class EditorDirce {
	private static Logger logger = Logger.getLogger(EditorDirce.class);
	static MainFrameEditor mainFrameEditor = null;
	private static ControladorDeRecursosEditor controladorDeRecursos = null;
	private static ControladorDePropriedadesEditor controladorDePropriedades = null;
	private static KFileChooser fc = null;
	private static FileFilter filterDrc = null;
	private static FileFilter filterImagem = null;
	private static FileFilter filterAudio = null;
	private static FileFilter filterAudacity = null;
	/**
	 * Reset to false by abrir before each load and set true when abrirReal returns; volatile so
	 * the polling thread sees the change.
	 */
	static volatile boolean executou;
	/**
	 * True while a save thread runs; verificarSeFoiSalvo sets it itself and polls it until the
	 * thread clears it.
	 */
	public static volatile boolean salvando = false;
	public static final String PROG_NOME = "Editor Dirce";

	public static void main(String[] args) {
		iniciar();
	}

	/**
	 * Appends ".dirce" to user.home, adding a separator only when none ends the path, so "/home/u"
	 * gives "/home/u/.dirce". mkdir creates only that last folder, and the path string is returned
	 * whether or not creation or the permission calls succeed.
	 */
	public static String getPastaDeConfiguracao() {
		String path = System.getProperty("user.home");
		if (path.endsWith(File.separator)) {
			path += ".dirce";
		} else {
			path += (File.separatorChar + ".dirce");
		}
		File basePath = new File(path);
		if (!basePath.exists()) {
			basePath.mkdir();
		}
		try{
			basePath.setWritable(true);
			basePath.setReadable(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Inicia o contexto do programa
	 */
	public static void iniciar() {
		controladorDePropriedades = ControladorDePropriedadesEditor
				.getInstance();

		// Inicializa o controlador de som
		ControladorDeSom.getInstance();

		// The frame exists before implantarPropriedades runs; the filters below read
		// controladorDeRecursos only when accept is called, so it is assigned before any chooser
		// uses them.
		mainFrameEditor = new MainFrameEditor();

		// Configuracoes iniciais do programa
		controladorDePropriedades.implantarPropriedades();

		controladorDeRecursos = ControladorDeRecursosEditor.getInstance();

		// Criando filtro para arquivos de Projeto do Editor Dirce
		filterDrc = new FileFilter() {
			public boolean accept(File file) {
				// Lowercasing makes the match case-insensitive, so "Livro.DRC" is accepted;
				// directories always pass so the chooser can browse into them.
				String nome = file.getName().toLowerCase();
				if (file.isDirectory()) {
					return true;
				} else if (nome.endsWith(".drc")) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "Arquivos de Projeto do Editor Dirce: *.drc";
			}
		};

		// Criando filtro para arquivos de Imagem
		filterImagem = new FileFilter() {
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				} else {
					return controladorDeRecursos.isImagem(file.getName()
							.toLowerCase());
				}
			}

			public String getDescription() {
				return "Arquivos de imagem: *.jpg, *.png, *.gif";
			}
		};

		// Criando filtro para arquivos de MP3
		filterAudio = new FileFilter() {
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				} else {
					return controladorDeRecursos.isAudio(file.getName()
							.toLowerCase());
				}
			}

			public String getDescription() {
				return "Arquivos de áudio: *.mp3";
			}
		};

		// Criando filtro para arquivos de projeto do Audacity
		filterAudacity = new FileFilter() {
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				} else {
					return file.getName().toLowerCase().endsWith(".aup");
				}
			}

			public String getDescription() {
				return "Arquivos de projeto do audacity: *.aup";
			}
		};
	}

	public static void salvar() {
		// Returns at once; completion is signalled only through salvando, which the thread sets
		// and clears.
		Thread t = new Thread() {
			public void run() {
				salvando = true;
				aplicarCursorWait();

				try {
					// The loaded nav point is always written back first; the full save of the tree
					// runs only if the controller then reports unsaved changes.
					controladorDeRecursos.salvarNavPointCarregado();
					if (!controladorDeRecursos.isSalvo()) {
						controladorDeRecursos.salvar(mainFrameEditor
								.getNavegacaoEstruturaPainelEditor().getArvore());
					}
				} catch (SAXParseException e) {
					// Parse errors open the detail viewer; other exceptions are only printed.
					new VisualizadorDeDetalhesDaException(e, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both catches swallow their exceptions, so the cursor is restored and salvando
				// cleared after a caught failure too, releasing any waiting caller.
				aplicarCursorDefault();
				salvando = false;
			}
		};
		
		t.start();
	}

	/**
	 * Abre um projeto de um arquivo de extensão drc
	 */
	public static void abrir() {
		// Abrindo caixa de dialogo
		fc = new KFileChooser();

		fc.getAccessibleContext();
		fc.addChoosableFileFilter(filterDrc);
		fc.setFileFilter(filterDrc);
		// Preselects the last folder remembered by the property controller.
		fc.setSelectedFile(new File(controladorDePropriedades
				.getRecentPathFileChooser()));

		int opt = fc.showOpenDialog(mainFrameEditor);

		if (opt == KFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The parent folder plus "/" becomes the next starting point for the choosers in this
			// class.
			controladorDePropriedades.setRecentPathFileChooser(file.getParent()
					+ "/");
			abrir(file);
		}
	}

	/**
	 * Returns without loading if the user cancels or the save fails. The lock covers only that
	 * check and the thread start, not the load itself.
	 */
	public static synchronized void abrir(final File file) {
		if (!verificarSeFoiSalvo())
			return;
		// Cleared before the threads start, so the poller cannot see the true left by the previous
		// open.
		executou = false;
		Thread t = new Thread() {
			public void run() {
				mainFrameEditor.travar();
				// abrirReal runs on its own thread while this one keeps the frame locked, polling
				// executou every 250 ms and unlocking once it is set.
				Thread t = new Thread() {
					public void run() {
						abrirReal(file);
						executou = true;
					}
				};
				t.start();
				while (!executou) {
					try {
						// Interruptions are ignored and the wait continues.
						sleep(250);
					} catch (Exception e) {
					}
				}
				mainFrameEditor.destravar();
			}
		};
		t.start();
	}

	/**
	 * Abre o projeto em formato drc e carrega todos os arquivos na tela inicial
	 */
	public static void abrirReal(final File file) {
		try {
			controladorDeRecursos.setAudacity(false);
			mainFrameEditor.habilitarComponentes();

			mainFrameEditor.getTimeLineEditor().limparTimeLineEditor();
			// A stretch marked on the previous project's audio does not stay marked without it.
			mainFrameEditor.getTimeLineEditor().zerarMarcacao();
			mainFrameEditor.getPainelDeEditores().zerarEditores();

			// Parent folder with a trailing separator, given to the controller as the project
			// path.
			String caminhoProjeto = file.getParent() + File.separatorChar;
			// Drops the last four characters, so "livro.drc" and "livro.opf" both give "livro"; a
			// name shorter than four characters throws and ends in the catch below.
			String nameSpace = file.getName().substring(0,
					file.getName().length() - 4);

			controladorDeRecursos.setCaminhoProjetoAtual(caminhoProjeto);
			controladorDeRecursos.setNameSpaceDoProjetoAtual(nameSpace);

			// For an .opf file, a .drc is first generated from the existing project before the
			// code files are read.
			if (file.getName().endsWith(".opf")) {
				controladorDeRecursos
						.gerarDrcOpfExistente(caminhoProjeto, nameSpace);
			}
			logger.debug("Abrindo arquivos de código");
			controladorDeRecursos.abrirArquivosDeCodigo();

			logger.debug("Limpando e Configurando o projeto");
			String titulo = controladorDeRecursos.getTituloDoProjetoAtual();

			ControladorDeNavegacaoEditor controladorDeNavegacao = ControladorDeNavegacaoEditor
					.getInstanceEditor();
			// Clears the previous project's NCX and SMIL selection and the undo history before the
			// new content is loaded.
			controladorDeNavegacao.setNcxNavPointAtual(null);
			controladorDeNavegacao.setSmilNodeAtual(null);

			ControladorDeHistorico.getInstance().limparHistorico();

			controladorDePropriedades.setRecente(file.getAbsolutePath(), titulo);

			Node node = Xml.parse(controladorDeRecursos.getCodigoOpf())
					.getDocumentElement();

			// The absolute XPath selects every item of the package manifest, and this one list
			// feeds both resource trees.
			NodeList listaItensManifest = XPathAPI.selectNodeList(node,
					"/package/manifest/item");

			carregarAudio(listaItensManifest);
			carregarImagens(listaItensManifest);
			// The nav map parses the NCX itself and takes the XML code to fill the nav points.
			carregarNavMap(controladorDeRecursos.getCodigoXML());
			
			logger.debug("Iniciando o preview");	
			// The preview runs with the project flagged unsaved; afterwards it is flagged saved,
			// so verificarSeFoiSalvo does not prompt right after an open.
			controladorDeRecursos.setSalvo(false);
			controladorDeRecursos.preview();
			controladorDeRecursos.setSalvo(true);
			
			mainFrameEditor.setTitle(PROG_NOME + " - " + titulo);

			logger.debug("Abrir Terminado!");
		} catch (Exception e) {
			// Any failure is only logged; the calling thread still sets executou, so the frame
			// unlocks.
			logger.error("Erro ao abrir arquivo de projeto", e);
		}
	}

	/**
	 * Responsavel por carregar o navMap do DTB
	 */
	private static void carregarNavMap(String xml) {
		try {
			Node ncx = Xml.parse(controladorDeRecursos.getCodigoNcx())
					.getDocumentElement();
			// "/ncx" selects the root element, which both the structure panel and the navigation
			// controller receive.
			Node navCtl = XPathAPI.selectSingleNode(ncx, "/ncx");
			mainFrameEditor.getNavegacaoEstruturaPainelEditor().setNCX(navCtl);
			ControladorDeNavegacaoEditor.getInstanceEditor()
					.setNcxRootNode(navCtl);

			Node navMap = XPathAPI.selectSingleNode(navCtl, "./navMap");
			// A new map replaces the previous project's nav points before preencherMapNavPoints
			// fills it; SMIL links are added in a second pass.
			controladorDeRecursos.setMapNavPoint(new HashMap<String, NavPoint>());

			controladorDeRecursos.preencherMapNavPoints(navMap, xml);
			controladorDeRecursos.preencherSmilNavPoint(navMap);

			ControladorDeNavegacaoEditor.getInstanceEditor().setSmilCustomTestId(
					SmilCustomTestDao.ler(navMap.getOwnerDocument()));
		} catch (Exception e) {
			// Errors are printed and swallowed, so abrirReal goes on with whatever was filled.
			e.printStackTrace();
		}
	}
	private static void carregarImagens(NodeList listaItem) throws Exception {
		Node item = null;
		String href = "";
		XmlTreeNode arvore = new XmlTreeNode("Lista de imagens "
				+ controladorDeRecursos.getTituloDoProjetoAtual());
		// The new root is installed before the loop and reload runs once after it, so the tree
		// shows only this project's images.
		mainFrameEditor.getNavegacaoImagensPainelEditor().getTreeModel().setRoot(arvore);
		XmlTreeNode currentTreeNode = null;

		int t = listaItem.getLength();

		for (int i = 0; i < t; i++) {
			item = listaItem.item(i);
			// An item without href makes getNamedItem return null and throws here, ending the
			// whole open in abrirReal's catch.
			href = item.getAttributes().getNamedItem("href").getTextContent();
			if (controladorDeRecursos.isImagem(href)) {
				// replace removes every "img/" occurrence, so "img/capa.png" becomes "capa.png".
				href = href.replace("img/", "");
				try {
					currentTreeNode = new XmlTreeNode(href);
					arvore.add(currentTreeNode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mainFrameEditor.getNavegacaoImagensPainelEditor().getTreeModel().reload(arvore);
		mainFrameEditor.getNavegacaoImagensPainelEditor().revalidate();
	}

	/**
	 * Same procedure as carregarImagens for audio hrefs, with "audio/" removed: "audio/pag_01.mp3"
	 * becomes "pag_01.mp3".
	 */
	private static void carregarAudio(NodeList listaItem) throws Exception {
		Node item = null;
		String href = "";
		XmlTreeNode arvore = new XmlTreeNode("Lista de áudio "
				+ controladorDeRecursos.getTituloDoProjetoAtual());
		mainFrameEditor.getNavegacaoAudioPainelEditor().getTreeModel()
				.setRoot(arvore);
		XmlTreeNode currentTreeNode = null;

		int t = listaItem.getLength();

		for (int i = 0; i < t; i++) {
			item = listaItem.item(i);
			href = item.getAttributes().getNamedItem("href").getTextContent();
			if (controladorDeRecursos.isAudio(href)) {
				href = href.replace("audio/", "");
				try {
					currentTreeNode = new XmlTreeNode(href);
					arvore.add(currentTreeNode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mainFrameEditor.getNavegacaoAudioPainelEditor().getTreeModel()
				.reload(arvore);
		mainFrameEditor.getNavegacaoAudioPainelEditor().revalidate();
	}

	/**
	 * Método para criar um novo projeto
	 */
	public static void criarNovoProjeto() {
		new CriarProjetoDialogo();
	}

	public static void criarNovoProjeto(String tituloDoLivro, String nameSpace,
			String caminho) {
		try {
			// The sanitized name is used for the checks, the folder path and any reopened dialog.
			nameSpace = controladorDeRecursos.tratarNomeDeArquivo(nameSpace);

			File pastaPai = new File(caminho);
			File drc = null;

			// A missing folder reopens the dialog with the typed values; drc stays null, so
			// nothing is opened.
			if (!pastaPai.exists() && !pastaPai.isDirectory()) {
				KOptionPane
						.showMessageDialog(
								mainFrameEditor,
								"A pasta escolhida para salvar o livro não existe, escolha outra pasta!");
				new CriarProjetoDialogo(tituloDoLivro, nameSpace, caminho);
			} else if (nameSpace.isEmpty()) {
				// Sem nome, a pasta do projeto seria a própria pasta escolhida.
				KOptionPane.showMessageDialog(mainFrameEditor,
						"Escreva o nome da pasta do projeto!");
				new CriarProjetoDialogo(tituloDoLivro, nameSpace, caminho);
			} else {
				File pasta = new File(pastaPai.getAbsolutePath()
						+ File.separatorChar + nameSpace);
				// On Yes the old folder is deleted before the structure is recreated; on No drc
				// stays null and nothing changes.
				if (pasta.exists()) {
					int opt = KOptionPane
							.showConfirmDialog(
									getMainFrameEditor(),
									"Já existe um projeto de mesmo nome na pasta especificada.\n Deseja sobreescrever o projeto?",
									"Sobreescrever Projeto",
									JOptionPane.YES_NO_OPTION);

					if (opt == JOptionPane.YES_OPTION) {
						controladorDeRecursos.apagarProjeto(pasta);

						drc = controladorDeRecursos.criarEstruturaDoProjeto(
								tituloDoLivro, pasta, nameSpace);
					}
				} else {
					drc = controladorDeRecursos.criarEstruturaDoProjeto(
							tituloDoLivro, pasta, nameSpace);
				}
			}

			if (drc != null) {
				// abrir asks about unsaved changes in the current project before loading the new
				// one.
				abrir(drc);
			}
		} catch (Exception e) {
			// Any failure, including one from deleting or creating folders, shows a generic
			// message and logs the cause.
			KOptionPane.showMessageDialog(mainFrameEditor,
					"Não foi possivel criar o projeto.");
			logger.error("Erro ao criar projeto", e);
		} 
	}

	public static void abrirNavPointXMLParaEdicao(String id, int level) {
		try {
			NavPoint navPointParaAbrir = controladorDeRecursos.getNavPoint(id);

			if (navPointParaAbrir != null) {

				// Level 0 leaves the heading alone; any other level rewrites the heading tags and
				// stores the changed nav point.
				if (level != 0) {

					String xml = navPointParaAbrir.getXmlDTBook();
					// Group 2 keeps the opening tag's attributes and group 3 the text: with level
					// 2, '<h1 id="c1">Capitulo</h1>' becomes '<h2 id="c1">Capitulo</h2>'.
					Pattern pat = Pattern
							.compile("(<h[0-9](.*)>(.*)</h[0-9]>)");
					Matcher mat = pat.matcher(xml);

					if (mat.find()) {
						// replaceAll resets the matcher, so every match is rewritten, including
						// the one find reported.
						xml = mat.replaceAll("<h" + level + "$2>$3</h" + level + ">");
					}
					navPointParaAbrir.setXmlDTBook(xml);
					controladorDeRecursos.putNavPoint(id, navPointParaAbrir);
				}
				// Writes back the nav point loaded so far before the editors switch to the
				// requested one.
				controladorDeRecursos.salvarNavPointCarregado();

				mainFrameEditor.getPainelDeEditores().inicializarEditores(
						navPointParaAbrir, true, false);
			}
		} catch (SAXParseException e) {
			new VisualizadorDeDetalhesDaException(e, true);
		} catch (Exception e) {
			logger.error("Erro ao abrirXML para edicao", e);
		} 		
	}

	/**
	 * Método responsável por importar Imagens
	 */
	public static void importarImagem() {
		try {
			// Abrindo caixa de dialogo
			fc = new KFileChooser();

			fc.getAccessibleContext();
			fc.addChoosableFileFilter(filterImagem);
			fc.setFileFilter(filterImagem);

			fc.setSelectedFile(new File(controladorDePropriedades
					.getRecentPathFileChooser()));

			int opt = fc.showOpenDialog(mainFrameEditor);

			if (opt == KFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				controladorDePropriedades.setRecentPathFileChooser(file
						.getParent() + "/");
				// A false result means a file of that name is already in the project; on success
				// the tree gets the name passed through tratarNomeDeArquivo.
				if (controladorDeRecursos.importarImagem(file)) {
					mainFrameEditor.getNavegacaoImagensPainelEditor()
							.inserirImagemNoModel(
									controladorDeRecursos
											.tratarNomeDeArquivo(file.getName()));
				} else {
					KOptionPane
							.showMessageDialog(
									mainFrameEditor,
									"Não foi possível importar o arquivo, já existe um arquivo de mesmo nome no projeto.");
				}
			}
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException is logged as a replacement and not shown to the user.
			logger.info("Arquivo substituido");
			e.printStackTrace();
		} catch (Exception e) {
			logger.error("Erro ao importar arquivo", e);
		}
	}

	public static void removerImagemDoProjeto(String imagem) {
		// Only marks the resource through the controller; the image tree is not changed here.
		controladorDeRecursos.marcarRecursoParaExclusao(imagem);
	}

	/**
	 * Método responsável por importar MP3
	 */
	public static void importarAudio() {
		try {
			// Abrindo caixa de dialogo
			fc = new KFileChooser();

			fc.getAccessibleContext();
			fc.addChoosableFileFilter(filterAudio);
			fc.setFileFilter(filterAudio);

			fc.setSelectedFile(new File(controladorDePropriedades
					.getRecentPathFileChooser()));

			int opt = fc.showOpenDialog(mainFrameEditor);

			if (opt == KFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				controladorDePropriedades.setRecentPathFileChooser(file
						.getParent() + "/");
				if (controladorDeRecursos.importarAudio(file)) {
					mainFrameEditor.getNavegacaoAudioPainelEditor()
							.inserirAudioNoModel(
									controladorDeRecursos
											.tratarNomeDeArquivo(file.getName()));
				} else {
					KOptionPane
							.showMessageDialog(
									mainFrameEditor,
									"Não foi possível importar o arquivo, já existe um arquivo de mesmo nome no projeto.");
				}
			}
		} catch (IllegalArgumentException e) {
			logger.info("Arquivo substituido");
		} catch (Exception e) {
			logger.error("Erro ao importar arquivo", e);
		}
	}

	public static void removerAudioDoProjeto(String audio) {
		controladorDeRecursos.marcarRecursoParaExclusao(audio);
	}

	/**
	 * Returns true when the project is saved, when the user declines to save, or when a save
	 * succeeds; false on Cancel or a failed save.
	 */
	public static boolean verificarSeFoiSalvo() {
		if (controladorDeRecursos.isSalvo()) {
			return true;
		} else {
			// Salvar
			int res = KOptionPane
					.showConfirmDialog(mainFrameEditor,
							"Há alterações não salvas no projeto, deseja salvá-las antes de fechar?",
							"Salvar", JOptionPane.YES_NO_CANCEL_OPTION);
			// Any answer other than Cancel or Yes is treated like No.
			if (res == JOptionPane.CANCEL_OPTION) {
				return false;
			} else if (res == JOptionPane.YES_OPTION) {
				// Set before salvar so the loop cannot exit before the save thread has started and
				// set it.
				salvando = true;
				salvar();

				// Blocks the calling thread, checking every 250 ms, until the save thread clears
				// the flag.
				while (salvando) {
					try {
						Thread.sleep(250);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (controladorDeRecursos.isSalvo()) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * Método responsável por colocar os arquivos XML, OPF e NCX para satisfazer
	 * o ToE do usuário.
	 * 
	 * @param smil
	 *            Indica para focar no nó smil pertencente
	 */
	public static void informarTrocaDeID(String id, String smil) {
		// A null id is only logged. Otherwise the editors load the nav point if it exists, and the
		// structure tree and visual editor move to the id even when it does not.
		if (id != null) {
			logger.debug("informarTrocaDeID(id = " + id + ", smil=" + smil + ")");
			NavPoint nav = controladorDeRecursos.getNavPoint(id);
			if (nav != null) {
				mainFrameEditor.getPainelDeEditores().inicializarEditores(nav,
						true, true);
			}
			mainFrameEditor.getNavegacaoEstruturaPainelEditor().setFocus(smil,
					id, false);
			mainFrameEditor.getPainelDeEditores().getEditorVisual()
					.selectById(id);
		} else {
			logger.info("ID = null smil = " + smil);
		}
	}
	/**
	 * Insere o conteudo de um arquivo no editor visual
	 */
	public static void inserirTextoPainelVisual(File node) {
		try {
			mainFrameEditor.getPainelDeEditores().getEditorVisual().setPage(node);
		} catch (Exception e) {
			logger.error(e);
		} 
	}
	/**
	 * Aplica o cursor wait no painel de edicao.
	 */
	public static void aplicarCursorWait() {
		// Frame, editor panel, both editors and timeline get the wait cursor; aplicarCursorDefault
		// resets the same components.
		Cursor wait = new Cursor(Cursor.WAIT_CURSOR);
		mainFrameEditor.setWaitCursor();
		mainFrameEditor.getPainelDeEditores().setCursor(wait);
		mainFrameEditor.getPainelDeEditores().getEditorDeCodigo()
				.setCursor(wait);
		mainFrameEditor.getPainelDeEditores().getEditorVisual().setCursor(wait);
		mainFrameEditor.getTimeLineEditor().setCursor(wait);
	}

	/**
	 * Aplica o cursor default para o disponibilizado pelo sistema operacional
	 */
	public static void aplicarCursorDefault() {
		Cursor padrao = new Cursor(Cursor.DEFAULT_CURSOR);
		mainFrameEditor.setDefaultCursor();
		mainFrameEditor.getPainelDeEditores().setCursor(padrao);
		// The code editor gets a text cursor rather than the default one.
		mainFrameEditor.getPainelDeEditores().getEditorDeCodigo()
				.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		mainFrameEditor.getPainelDeEditores().getEditorVisual()
				.setCursor(padrao);
		mainFrameEditor.getTimeLineEditor().setCursor(padrao);
	}

	public static MainFrameEditor getMainFrameEditor() {
		return mainFrameEditor;
	}

	public static ControladorDePropriedadesEditor getControladorDePropriedades() {
		return controladorDePropriedades;
	}

	public static ControladorDeRecursosEditor getControladorDeRecursos() {
		return controladorDeRecursos;
	}

	// Métodos para trabalhar com Audacity
	public static void importarArquivoAudacity() {
		// The chooser starts in the remembered folder and hands the chosen file to the import
		// controller without checking its extension.
		fc = new KFileChooser();

		fc.getAccessibleContext();
		fc.addChoosableFileFilter(filterAudacity);

		fc.setSelectedFile(new File(controladorDePropriedades
				.getRecentPathFileChooser()));

		int opt = fc.showOpenDialog(mainFrameEditor);

		if (opt == KFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			controladorDePropriedades.setRecentPathFileChooser(file.getParent()
					+ "/");
			ControladorDeImportacao.getInstance().importarAup(file);
		}
	}
}
