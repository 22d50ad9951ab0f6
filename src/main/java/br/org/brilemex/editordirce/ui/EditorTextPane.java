/*
 * Extends a styled text pane into a plain-text code editor with three behaviours. Tab and
 * Shift+Tab indent or unindent every line a selection touches, Enter starts the new line with the
 * leading tabs of the current one, and Ctrl+Z and Ctrl+Y step through an undo history. Key
 * handling first calls snapshot, which copies the text and the ordered selection bounds into
 * fields, and the tab and indentation helpers then read those fields, so they depend on that call
 * order. Every insertion uses one shared attribute set from Painter, which setTextStyle also fills
 * with the font and tab stops. Word wrap is off by default, and the width and bounds overrides
 * then let long lines widen the pane instead of wrapping.
 */
package br.org.brilemex.editordirce.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class EditorTextPane extends JTextPane implements KeyListener {

    /**
     * Cached from the pane's own document at construction; the editing helpers insert, remove and
     * read text through it rather than through getDocument().
     */
    private AbstractDocument doc;
    private StyledDocument styledDoc;
    /**
     * Root of the document's line elements; TextTool maps offsets to lines through it.
     */
    private Element root;
    /**
     * When false, the pane keeps at least its preferred width, so long lines scroll sideways
     * instead of wrapping.
     */
    private boolean wrap = false;

    public static final char NEW = '\n';
    public static final char TAB = '\t';
    /**
     * The next six fields are filled by snapshot() and read by insertTabChar and getIndentation:
     * the whole text, whether a range is selected, the order flag, the bounds with start never
     * above end, and the selected text or null.
     */
    private String value;
    private boolean isSelection;
    private boolean isEnd;
    private int start;
    private int end;
    private String selection;

    protected UndoAction undoAction = new UndoAction();
    protected RedoAction redoAction = new RedoAction();
    /**
     * Holds the recorded edits; the two actions above only mirror its canUndo and canRedo in their
     * enabled state.
     */
    protected UndoManager undo = new UndoManager();


    private Painter painter = new Painter();
    public TextTool textTool = new TextTool();

    public EditorTextPane() {

        super();

        styledDoc = this.getStyledDocument();
        doc = (AbstractDocument) styledDoc;
        root = doc.getDefaultRootElement();

        addKeyBindings();

        this.addKeyListener(this);

        // Every edit of doc is reported here so it can enter the undo history;
        // MyUndoableEditListener decides which edits are kept.
        doc.addUndoableEditListener(new MyUndoableEditListener());
    }
    
    private void addKeyBindings() { 	
    	
        InputMap input = this.getInputMap();
    	
        
        
        KeyStroke cut = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK); 
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK); 
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
        KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK);
        KeyStroke redo = KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK);
         
        // Clipboard keys go to the standard text actions by name, while undo and redo use the
        // action objects themselves as keys.
        input.put(cut, "cut-to-clipboard"); 
        input.put(copy, "copy-to-clipboard"); 
        input.put(paste, "paste-from-clipboard");
        input.put(undo, undoAction);
        input.put(redo, redoAction);
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Both keys are consumed after the custom insert, so the default key handling does not add
        // a second tab or newline.
        switch (event.getKeyCode()) {
        case KeyEvent.VK_TAB:
            insertTabChar(event.isShiftDown());
            event.consume();
            break;
        case KeyEvent.VK_ENTER:
            snapshot();
            insertNewLine();
            event.consume();
            break;
        }
    }


    /**
     * Inserts with the shared Painter attributes; an invalid index only prints a message and
     * inserts nothing.
     */
    public void insertString(int index, String astr) {
        try {
            doc.insertString(index, astr, painter.text);
        } catch (BadLocationException ble) {
            System.out.println("insertString: Bad location");
        }
    }

    private void insertString(int index, char achar) {
        insertString(index, String.valueOf(achar));
    }

    /**
     * The old text is cleared first. doc is then detached while the new text goes in and attached
     * again, so the same document stays in use, with its undo listener and the cached root. The
     * undo history is then discarded, so undo cannot take the loaded text out or bring the old back.
     */
    public void createNewDocument(String text) {
        try {
            this.setText("");
            Document d = new DefaultStyledDocument();
            this.setDocument(d);
            doc.insertString(0, text, painter.text);
            this.setDocument(doc);
            undo.discardAllEdits();
            undoAction.updateUndoState();
            redoAction.updateRedoState();
        } catch (BadLocationException bx) {
            System.out.println("createNewDocument: BadLocationException");
        }
    }


    /**
     * Returns null when the range lies outside the document.
     */
    public String getDocumentText(int offset, int length) {
        String hasil = null;
        try {
            hasil = doc.getText(offset, length);
        } catch (BadLocationException bx) {
            System.out.println("getDocumentText: BadLocationException");
        }
        return hasil;
    }

    public String getDocumentText() {
        return getDocumentText(0, doc.getLength());
    }

    /**
     * JTextComponent reports a selection start no greater than its end, so with a range isEnd is
     * true, and with none both bounds equal the caret and selection is null. If the text cannot be
     * read, every field keeps its previous value.
     */
    private void snapshot() {

        int selectionStart = this.getSelectionStart();
        int selectionEnd = this.getSelectionEnd();

        try {
            value = doc.getText(0, doc.getLength());

            isSelection = selectionStart != selectionEnd;

            isEnd = selectionStart < selectionEnd;

            start = isEnd ? selectionStart : selectionEnd;
            end = isEnd ? selectionEnd : selectionStart;

            selection = isSelection ? value.substring(start, end) : null;

        } catch (BadLocationException ble) {
            System.out.println("snapshot: bad location");
        }

    }

    /**
     * Inserts a newline followed by as many tabs as lead the current line, so the new line keeps
     * the indentation. For an indentation of 2 the loop runs twice: i goes from 0 to 1, then from
     * 1 to 2, and the test 2 < 2 ends it.
     */
    private void insertNewLine() {

        snapshot();

        StringBuffer tabs = new StringBuffer();
        int indent = getIndentation();
        for (int i = 0; i++ < indent;) {
            tabs.append(TAB);
        }

        insertString(this.getCaretPosition(), NEW + tabs.toString());
    }

    /**
     * Maps a document offset to the line element that holds it, using the cached root.
     */
    public class TextTool {

        private Element getLine(int offset) {
            return root.getElement(root.getElementIndex(offset));
        }

        public int getLineStart(int offset) {
            return getLine(offset).getStartOffset();
        }

        /**
         * The end offset is one past the line's newline, so callers subtract one to stop before
         * it.
         */
        public int getLineStop(int offset) {
            return getLine(offset).getEndOffset();
        }

    }

    /**
     * With a selection, rewrites every line the selection touches. Indenting adds one tab at each
     * line start. Unindenting removes one, and leaves everything unchanged if any line lacks a
     * leading tab. Without a selection and without Shift, a single tab goes in at the caret.
     */
    private void insertTabChar(boolean unindent) {

        snapshot();

        if (isSelection) {

            StringBuffer sb = new StringBuffer();
            int lines = 0;

            int newStart = start;
            int newStop = end;
            boolean abort = false;

            // Widens the range to whole lines; the -1 drops the newline after the last line so it
            // is not rewritten.
            start = textTool.getLineStart(start);
            end = textTool.getLineStop(end) - 1;

            String text = value.substring(start, end);
            // The limit -1 keeps a blank last line, whose newline text still holds.
            String[] linhas = text.split(String.valueOf(NEW), -1);

            for (int i = 0; i < linhas.length; i++) {
                String linha = linhas[i];
                if (unindent) {
                    if (linha.length() > 0 && linha.charAt(0) == TAB) {
                        sb.append(linha.substring(1, linha.length()));
                        lines++;
                    } else {
                        abort = true;
                        break;
                    }
                } else {
                    sb.append(TAB + linha);
                    lines++;
                }

                // Newlines are put back only between lines, so the rebuilt text has the same line
                // layout as the removed range.
                if (i != linhas.length - 1) {
                    sb.append(NEW);
                }
            }

            if (!abort) {
                try {
                    // The original whole-line span is removed and the rebuilt text is inserted in
                    // its place.
                    doc.remove(start, text.length());
                } catch (BadLocationException ble) {
                    System.out.print(ble.getStackTrace());
                }

                insertString(this.getCaretPosition(), sb.toString());

                // The selection moves with the text: its start shifts by the one tab on the first
                // line and its end by one per line. Example: 5..20 over three lines becomes 6..23
                // when indenting and 4..17 when unindenting.
                int mod = unindent ? -1 : 1;
                if (lines > 0) {
                    newStart += mod;
                    newStop += lines * mod;
                }

                // The isEnd flag from snapshot decides which bound goes first.
                int selectionStart = isEnd ? newStart : newStop;
                int selectionEnd = isEnd ? newStop : newStart;
                this.setSelectionStart(selectionStart);
                this.setSelectionEnd(selectionEnd);
            }

            return;
        }

        if (unindent) {
            System.out.println("TODO: Unindent!");
        } else {
            insertString(this.getCaretPosition(), TAB);
        }

    }

    /**
     * Walks back from start to the previous newline and resets the count at each non-tab, so the
     * result is the run of tabs at the line start. Example: for a line of two tabs then foo, with
     * the caret after foo, the count stays 0 through foo and then reaches 2. It reads value and
     * start, so snapshot must run first.
     */
    private int getIndentation() {

        int iTabs = 0;
        for (int iChar = start - 1; iChar >= 0; iChar--) {

            char current = value.charAt(iChar);

            if (current == NEW) {
                break;
            }

            if (current == TAB) {

                iTabs++;

            } else {
                iTabs = 0;
            }

        }

        return iTabs;
    }

    public void setWordWrap(boolean autoQuebra) {
        wrap = autoQuebra;
    }

    public boolean getWordWrap() {
        return wrap;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {

        // Without wrap, the pane fills the viewport only while its content is narrower; once
        // wider, it keeps its preferred width so the scroll pane can scroll sideways.
        if (!wrap) {
            Component parent = this.getParent();
            ComponentUI ui = this.getUI();

            if (ui.getPreferredSize(this).width < parent.getSize().width) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.getScrollableTracksViewportWidth();
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        if (wrap) {
            super.setBounds(x, y, width, height);
        } else {
            // Without wrap, the pane is never laid out smaller than its preferred size, so long
            // lines are not broken.
            Dimension size = getPreferredSize();
            super.setBounds(x, y, Math.max(size.width, width), Math.max(size.height, height));
        }
    }

    /**
     * Applies the font to the pane and to the shared attributes, then sets 100 tab stops at
     * multiples of tabAmount widths of the letter m. Example: an m 8 pixels wide and a tabAmount
     * of 4 give stops at 32, 64 and so on up to 3200.
     */
    public void setTextStyle(String fontFamily, int fontSize, int tabAmount) {

        Font font = new Font(fontFamily, Font.PLAIN, fontSize);
        this.setFont(font);
        
        StyleConstants.setFontFamily(painter.text, font.getFamily());
        StyleConstants.setFontSize(painter.text, font.getSize());

        FontMetrics fm = getFontMetrics(font);

        int charWidth = fm.charWidth('m');

        int tabWidth = charWidth * tabAmount;

        TabStop[] tabs = new TabStop[100];
        for (int j = 0; j < tabs.length; j++) {
            int tab = j + 1;
            tabs[j] = new TabStop(tab * tabWidth);
        }

        TabSet tabSet = new TabSet(tabs);
        StyleConstants.setTabSet(painter.text, tabSet);
        int length = this.getDocument().getLength();
        // The attributes replace the paragraph attributes of all current text, so the new tab
        // stops take effect at once.
        this.getStyledDocument().setParagraphAttributes(0, length, painter.text, true);
    }


    public AbstractDocument getDoc() {
		return doc;
	}

	/**
	 * Replaces only this field; the displayed document, styledDoc and the root used by TextTool
	 * are left as they were.
	 */
	public void setDoc(AbstractDocument doc) {
		this.doc = doc;
	}

    /**
     * Adds text edits to the undo manager while listen is true. Edits whose presentation name
     * starts with style are not recorded; Swing gives that name to attribute changes such as those
     * setTextStyle makes. Undo steps therefore cover text changes only.
     */
    protected class MyUndoableEditListener implements UndoableEditListener {

        public boolean listen = true;

        @Override
        public void undoableEditHappened(UndoableEditEvent e) {
            UndoableEdit undoable = e.getEdit();
            if (listen && !(undoable.getPresentationName().startsWith("style"))) {
                undo.addEdit(undoable);
                undoAction.updateUndoState();
                redoAction.updateRedoState();
            }
        }
    }

    /**
     * Undoes one step; a failure is only printed, and both actions then re-read the manager so
     * their enabled states stay in step.
     */
    class UndoAction extends AbstractAction {

        public UndoAction() {}

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                undo.undo();
            } catch (CannotUndoException ex) {
                System.out.println("Unable to undoManager: " + ex);
            }
            updateUndoState();
            redoAction.updateRedoState();
        }

        protected void updateUndoState() {
            setEnabled(undo.canUndo());
        }

    }

    class RedoAction extends AbstractAction {

        /**
         * Starts disabled because a new manager has nothing to redo.
         */
        public RedoAction() {
            super("Redo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                undo.redo();
            } catch (CannotRedoException ex) {
                System.out.println("Unable to redo: " + ex);
            }
            updateRedoState();
            undoAction.updateUndoState();
        }

        protected void updateRedoState() {
            setEnabled(undo.canRedo());
        }
    }

    /**
     * Holds the single attribute set that every insertion uses, starting with a black foreground;
     * setTextStyle adds the font and tab stops to it.
     */
    class Painter {

        private Color textColor = new Color(0, 0, 0);
        public SimpleAttributeSet text = new SimpleAttributeSet();

        public Painter() {
            StyleConstants.setForeground(text, textColor);
        }

    }



}
