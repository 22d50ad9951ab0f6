package br.org.brilemex.editordirce.ui.acessoriosEditor;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Indents or unindents the selected lines and inserts newlines that keep the current line's
 * indentation.
 */
public class Tabulador {	
	private JTextArea editor;
	private BuscadorDeInfosDoEditor buscadorDeInfosDoEditor;
	public static final char NEW = '\n';
	public static final char TAB = '\t';
	
	private String value;
	private boolean isSelecao;
	private boolean isFim;
	private int inicio;
	private int fim;
	@SuppressWarnings("unused")
	private String selecao;
	
	private Pintor pintor = new Pintor();
	
	public Tabulador(JTextArea editor){
		this.editor = editor;
		this.buscadorDeInfosDoEditor = new BuscadorDeInfosDoEditor(editor);
	}
	/**
	 * Insere ou remove um TAB
	 * 
	 * @param isUnindent Indica qual o comando será executado
	 * @return Indica se foi executado algum processamento
	 */
	public boolean inserirTab(boolean isUnindent){
		// Reloads the text, selection bounds and direction into the fields every step below reads.
		atualizarStatusDoEditor();
        	if (isSelecao) {
        		StringBuffer buffer = new StringBuffer();
        		int count = 0;
        		int selectStart = inicio;
        		int selectEnd = fim;
        		boolean doAbort = false;

        		// Widens the selection to whole lines. getLineStop is past the line's newline, so
        		// -1 drops it: in "ab\ncd\n", selecting 1..4 gives inicio 0, fim 5 and temp
        		// "ab\ncd".
        		inicio = buscadorDeInfosDoEditor.getLineStart(inicio);
        		fim = buscadorDeInfosDoEditor.getLineStop(fim) - 1;

        		final String temp = value.substring(inicio, fim);
        		// The limit -1 keeps a blank last line, whose newline temp still holds.
        		final String[] lines = temp.split(String.valueOf(NEW), -1);

        		for (int it = 0; it < lines.length; ++it) {
        			final String line = lines[it];

        			if (isUnindent) {
        				// Unindent changes nothing if any line, a blank one included, lacks a leading
        				// tab.
        				if (line.isEmpty() || line.charAt(0) != TAB) {
        					doAbort = true;
        					break;
        				}

        				buffer.append(line.substring(1, line.length()));
        				++count;
        			}
        			else {
        				buffer.append(String.valueOf(TAB) + line);
        				++count;
        			}

        			if (it != lines.length - 1) {
        				buffer.append(NEW);
        			}
        		}

        		if (!doAbort) {

        			try {
        				editor.getDocument().remove(inicio, temp.length());
        			} catch (BadLocationException e1) {
				System.out.print(e1.getStackTrace());
			}

        			inserirString(editor.getCaretPosition(), buffer.toString());

        			// Start moves by one tab and end by one tab per line: indenting 3 lines shifts
        			// start +1 and end +3.
        			final int mod = (isUnindent) ? -1 : 1;

        			if (count > 0) {
        				selectStart += mod;
        				selectEnd += count * mod;
        			}
        			
        			// When the selection was made backwards, start and end are swapped back.
        			final int selectionStart = (isFim) ? selectStart : selectEnd;
        			final int selectionEnd = (isFim) ? selectEnd : selectStart;
        			
        			editor.setSelectionStart(selectionStart);
        			editor.setSelectionEnd(selectionEnd);
        		}
        		// True whenever there was a selection, even if unindent aborted; false means
        		// nothing was done.
        		return true;
        	}
        return false;
	}
	
	/**
	 * Insere uma String no editor
	 * @param offset Posição
	 * @param text Texto a ser inserido
	 */
	public void inserirString(final int offset, final String text) {
		try {
			// Inserted text carries Pintor's black foreground attributes.
			editor.getDocument().insertString(offset, text, pintor.text);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insere um caracter no editor
	 * @param offset Posição
	 * @param character Caracter a ser inserido
	 */
	@SuppressWarnings("unused")
	private void inserirString(final int offset, final char character) {
		inserirString(offset, String.valueOf(character));
	}
	
	
	/**
	 * Atualiza as variaveis de estado do editor
	 */
	public void atualizarStatusDoEditor(){		
		final int inicioSelecao = editor.getSelectionStart();
		final int fimSelecao = editor.getSelectionEnd();
		
		try {
			value = editor.getDocument().getText(0, editor.getDocument().getLength());
			// inicio is always the lower offset and fim the higher; isFim records whether the
			// selection ran forward.
			isSelecao = (inicioSelecao == fimSelecao) ? false : true;
			isFim = (inicioSelecao < fimSelecao) ? true : false;
			inicio = (isFim) ? inicioSelecao : fimSelecao; 
			fim = (isFim) ? fimSelecao : inicioSelecao; 
			selecao = (isSelecao) ? value.substring(inicio, fim) : null;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Insere uma linha com um novo paraagrafo e conserva o indentamento
	 */
	public void inserirLinha(){
		atualizarStatusDoEditor();
		// Create a tabbed indent based on how many tabs begin
		// the current line
		final StringBuffer tabs = new StringBuffer();
		// Copies the current line's leading tab count.
		final int indent = getEndetacao();
		
		// Runs exactly indent times.
		for (int i = 0; i++ < indent;) {
				tabs.append(TAB);
		}
		
		inserirString(editor.getCaretPosition(), NEW + tabs.toString());		
	}
			
	/*
	 * Obtém posicoes através da posição do Caret
	 */
	private class BuscadorDeInfosDoEditor{
		private JTextArea editor;
		
		public BuscadorDeInfosDoEditor(JTextArea editor){
			this.editor = editor;
		}
		
		/**
		 * Obtém informações sobre a linha especificada através da posição do Caret
		 * @param offset Posição do Caret
		 * @return Linha
		 */
		private Element getLine(final int offset) {
			return editor
			.getDocument()
			.getDefaultRootElement()
			.getElement(
					editor.getDocument().getDefaultRootElement()
					.getElementIndex(offset));
		}
		
		public int getLineStart(final int offset) {
			return getLine(offset).getStartOffset();
		}
		
		public int getLineStop(final int offset) {
			return getLine(offset).getEndOffset();
		}

		
	}
	private int getEndetacao() {
		int iTabs = 0;
		
		// Scans back to the previous newline; any non-tab resets the count, so the result is the
		// line's leading tabs: "\t\tab" gives 2.
		for (int iChar = inicio - 1; iChar >= 0; --iChar) {
			final char current = value.charAt(iChar);
			
			if (current == NEW) {
				break;
			}
			
			if (current == TAB) {
				++iTabs;
			}
			
			else {
				iTabs = 0;
			}
		}
		
		return iTabs;
	}
	
	class Pintor {
		private Color textColor = new Color(0,0,0);
		
		public SimpleAttributeSet text;

		public Pintor() {
			this.text = new SimpleAttributeSet();
			StyleConstants.setForeground(text, textColor);
		}
	}
}
