package br.org.brilemex.editordirce.controle;

import br.org.brilemex.commons.Xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;

import org.apache.log4j.helpers.Transform;

/** Controlador para metadados de livro editor do DIRCE.
 */
public class ControladorDeInformacoesEditor {
	private static ControladorDeInformacoesEditor instance;

	/*
	 * estrutura/mapeamento entre os nomes dos metadados daisy e as descrições
	 * em português exibidas na tabela
	 */
	private String mapInfo[][];

	private ControladorDeInformacoesEditor() {
		criarMap();
		// The constructor registers itself, so getInstance does not need to assign the result of
		// new.
		instance = this;
	}

	public static ControladorDeInformacoesEditor getInstance() {
		if (instance == null)
			new ControladorDeInformacoesEditor();
		return instance;
	}

	/***************************************************************
	 * Carrega todas as informações disponíveis no arquivo OPF
	 ***************************************************************/
	public void carregarInformacoes(JTable tabelaDeInfos) {
		String codigo = ControladorDeRecursosEditor.getInstance().getCodigoOpf();

		// An absent or blank OPF leaves the table unchanged.
		if (codigo == null || codigo.trim().length() <= 0)
			return;

		String tag = "";
		// Row layout follows mapInfo: row 0 is the identifier, rows 1 to 14 are dc elements, and
		// rows 15 and up are x-metadata meta entries.
		int maxRow = tabelaDeInfos.getRowCount();

		// regex para navegar no doc
		Pattern patInfo = Pattern.compile("(<dc:Identifier.*?id=\"uid\".*?>(.*)</dc:Identifier>)");
		Matcher mat = patInfo.matcher(codigo);

		 //resgatando o identificador do opf
		if (mat.find()) {
			tabelaDeInfos.setValueAt(Xml.texto(mat.group(2)), 0, 2);
			tabelaDeInfos.setValueAt(infoENparaPT("dc:Identifier"), 0, 1);
		}

		 //resgatando os metadados dc-metadatas
		for (int i = 1; i < 15; i++) {
			// Column 1 must hold the Daisy tag name (e.g. "dc:Title") on entry. The loop then replaces
			// it with the Portuguese label, which salvarInformacoes turns back into the tag with
			// infoPTparaEN.
			tag = tabelaDeInfos.getValueAt(i, 1).toString();
			patInfo = Pattern.compile("(<" + tag + ">(.*)</" + tag + ">)");
			mat = patInfo.matcher(codigo);
			if (mat.find()) {
				tabelaDeInfos.setValueAt(Xml.texto(mat.group(2)), i, 2);
				// The checkbox is only ticked when the tag is found. Rows with no match keep their
				// previous value and checkbox.
				tabelaDeInfos.setValueAt(new Boolean(true), i, 0);
			}
			tabelaDeInfos.setValueAt(infoENparaPT(tag), i, 1);
		}

		 //resgatando os metadados x-metadatas
		for (int i = 15; i < maxRow; i++) {
			tag = tabelaDeInfos.getValueAt(i, 1).toString();
			// The name attribute must come before content and be followed by a space.
			patInfo = Pattern.compile("(<meta .*?name=\"" + tag + "\" .*?content=\"(.*)\".*?/>)");
			mat = patInfo.matcher(codigo);
			if (mat.find()) {
				tabelaDeInfos.setValueAt(Xml.texto(mat.group(2)), i, 2);
				tabelaDeInfos.setValueAt(new Boolean(true), i, 0);
			}
			tabelaDeInfos.setValueAt(infoENparaPT(tag), i, 1);
		}
	}

	/** O valor da tabela como texto de marcação do OPF. */
	private String escapar(Object valor) {
		return Transform.escapeTags(String.valueOf(valor));
	}

	/***************************************************************
	 * Grava todas as informações atualmente editadas no arquivo OPF
	 ***************************************************************/
	public void salvarInformacoes(JTable tabelaDeInfos) {
		// DOTALL lets the block span lines. The greedy group reaches from the first opening tag to
		// the last closing tag.
		Pattern patDcMetadata = Pattern.compile("(<dc-metadata[^>]*>(.*)</dc-metadata>)", Pattern.DOTALL);
		Pattern patXMetadata = Pattern.compile("(<x-metadata[^>]*>(.*)</x-metadata>)", Pattern.DOTALL);
		String opf = ControladorDeRecursosEditor.getInstance().getCodigoOpf();
		int maxRow = tabelaDeInfos.getRowCount();

		// salvar dc metadatas
		Matcher mat = patDcMetadata.matcher(opf);
		// If the OPF has no dc-metadata block, nothing from rows 1 to 14 is written.
		if (mat.find()) {
			String novoDcMetadata = "\n<dc-metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
					+ "xmlns:oebpackage=\"http://openebook.org/namespaces/oeb-package/1.0/\">\n";

			// The identifier is always written, whether or not its checkbox is ticked.
			novoDcMetadata += "<dc:Identifier id=\"uid\" >" + escapar(tabelaDeInfos.getValueAt(0, 2)) + "</dc:Identifier>\n"; // identificador
																														// do
																														// livro
																														// é
																														// diferente
																														// dos
																														// outros
																														// campos

			for (int i = 1; i < 15; i++) {
				// as informações só serão salvas caso os checkboxes correspondentes as
				// informações estejam
				// habilitados
				if ((Boolean) tabelaDeInfos.getValueAt(i, 0)) {
					String tag = tabelaDeInfos.getValueAt(i, 1).toString();
					tag = infoPTparaEN(tag);
					novoDcMetadata += "\t<" + tag + ">" + escapar(tabelaDeInfos.getValueAt(i, 2)) + "</" + tag + ">\n";
				}
			}

			novoDcMetadata += "\n</dc-metadata>\n";
			// quoteReplacement keeps any $ or \ in the edited values literal in the replacement.
			opf = mat.replaceAll(Matcher.quoteReplacement(novoDcMetadata));
		}
		// salvar x metadatas
		mat = patXMetadata.matcher(opf);
		if (mat.find()) {
			String novoXMetadata = "\n<x-metadata>\n";
			for (int i = 15; i < maxRow; i++) {
				// as informações só serão salvas caso os checkboxes correspondentes as
				// informações estejam
				// habilitados
				if ((Boolean) tabelaDeInfos.getValueAt(i, 0)) {
					String tag = tabelaDeInfos.getValueAt(i, 1).toString();
					tag = infoPTparaEN(tag);
					novoXMetadata += "\t<meta name=\"" + tag + "\" content=\"" + escapar(tabelaDeInfos.getValueAt(i, 2))
							+ "\" />\n";
				}
			}

			novoXMetadata += "\n</x-metadata>\n";
			opf = mat.replaceAll(Matcher.quoteReplacement(novoXMetadata));
		}

		ControladorDeRecursosEditor controladorDeRecursos = ControladorDeRecursosEditor.getInstance();
		controladorDeRecursos.setCodigoOpf(opf);

		// atualizando o titulo no XML
		String novoTitulo = Transform.escapeTags((String) tabelaDeInfos.getValueAt(1, 2));
		String codigo = controladorDeRecursos.getCodigoXML();
		// (?s) lets the title element span lines, and .*? stops at the first closing tag. Only the
		// first doctitle is replaced.
		codigo = codigo.replaceFirst("(?s)<doctitle[^>]*>.*?</doctitle>",
				Matcher.quoteReplacement("<doctitle id=\"doctitle\">" + novoTitulo + "</doctitle>"));
		controladorDeRecursos.setCodigoXML(codigo);

		// atualizando o titulo no NCX
		codigo = controladorDeRecursos.getCodigoNcx();
		codigo = codigo.replaceFirst("(?s)<docTitle[^>]*>.*?</docTitle>",
				Matcher.quoteReplacement("<docTitle><text>" + novoTitulo + "</text></docTitle>"));
		controladorDeRecursos.setCodigoNcx(codigo);
	}

	/***************************************************************
	 * criando o map para a relação das tags reais com o nome das mesmas na
	 * interface
	 ***************************************************************/
	private void criarMap() {
		// There are 30 entries: index 0 is the identifier, 1 to 14 are the dc elements and 15 to
		// 29 are dtb entries, matching the loop bounds used above.
		mapInfo = new String[30][2]; // quantidade total de séries de metadados dos Daisys
		mapInfo[0][0] = "dc:Identifier";
		mapInfo[0][1] = "Identificador";
		mapInfo[1][0] = "dc:Title";
		mapInfo[1][1] = "Título";
		mapInfo[2][0] = "dc:Language";
		mapInfo[2][1] = "Idioma";
		mapInfo[3][0] = "dc:Format";
		mapInfo[3][1] = "Formato";
		mapInfo[4][0] = "dc:Publisher";
		mapInfo[4][1] = "Publicador";
		mapInfo[5][0] = "dc:Date";
		mapInfo[5][1] = "Data";
		mapInfo[6][0] = "dc:Creator";
		mapInfo[6][1] = "Criador";
		mapInfo[7][0] = "dc:Subject";
		mapInfo[7][1] = "Assunto";
		mapInfo[8][0] = "dc:Description";
		mapInfo[8][1] = "Descrição";
		mapInfo[9][0] = "dc:Contributor";
		mapInfo[9][1] = "Contribuinte";
		mapInfo[10][0] = "dc:Type";
		mapInfo[10][1] = "Tipo";
		mapInfo[11][0] = "dc:Source";
		mapInfo[11][1] = "Fonte";
		mapInfo[12][0] = "dc:Relation";
		mapInfo[12][1] = "Relação";
		mapInfo[13][0] = "dc:Coverage";
		mapInfo[13][1] = "Abrangência";
		mapInfo[14][0] = "dc:Rights";
		mapInfo[14][1] = "Direitos";
		mapInfo[15][0] = "dtb:multimediaType";
		mapInfo[15][1] = "Tipo de mídia";
		mapInfo[16][0] = "dtb:multimediaContent";
		mapInfo[16][1] = "Mídia do conteúdo";
		mapInfo[17][0] = "dtb:totalTime";
		mapInfo[17][1] = "Tempo total";
		mapInfo[18][0] = "dtb:sourceDate";
		mapInfo[18][1] = "Data da fonte";
		mapInfo[19][0] = "dtb:sourceEdition";
		mapInfo[19][1] = "Fonte de edição";
		mapInfo[20][0] = "dtb:sourcePublisher";
		mapInfo[20][1] = "Fonte do publicador";
		mapInfo[21][0] = "dtb:sourceRights";
		mapInfo[21][1] = "Fonte dos direitos";
		mapInfo[22][0] = "dtb:sourceTitle";
		mapInfo[22][1] = "Fonte do título";
		mapInfo[23][0] = "dtb:narrator";
		mapInfo[23][1] = "Narrador";
		mapInfo[24][0] = "dtb:producer";
		mapInfo[24][1] = "Produtor";
		mapInfo[25][0] = "dtb:producedDate";
		mapInfo[25][1] = "Data da Produção";
		mapInfo[26][0] = "dtb:revision";
		mapInfo[26][1] = "Revisão";
		mapInfo[27][0] = "dtb:revisionDate";
		mapInfo[27][1] = "Data da revisão";
		mapInfo[28][0] = "dtb:revisionDescription";
		mapInfo[28][1] = "Descrição da revisão";
		mapInfo[29][0] = "dtb:audioFormat";
		mapInfo[29][1] = "Formato do áudio";
	}

	/***************************************************************
	 * Retorna o nome em inglês a partir de um nome em português, caso o nome seja
	 * inválido o retorno será vazio
	 ***************************************************************/
	private String infoPTparaEN(String pt) {
		// The first matching label wins. An unknown label yields the empty string.
		for (int i = 0; i < mapInfo.length; i++)
			if (pt.equals(mapInfo[i][1]))
				return mapInfo[i][0];
		return "";
	}

	/***************************************************************
	 * Retorna o nome em português a partir de um nome em inglês, caso o nome seja
	 * inválido o retorno será vazio
	 ***************************************************************/
	private String infoENparaPT(String en) {
		for (int i = 0; i < mapInfo.length; i++)
			if (en.equals(mapInfo[i][0]))
				return mapInfo[i][1];
		return "";
	}
	
}
