/*
 * Edits publication metadata in a three-column table: an include flag, the field name, and its
 * value. The table is backed by an in-memory array of Dublin Core and dtb fields.
 * ControladorDeInformacoesEditor fills the table when the dialog opens. On close, it writes the
 * table back and marks resources unsaved, but only if Salvar was pressed. Which cells can be
 * edited depends on canChangeState plus the row's flag in column 0.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDeInformacoesEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class PreferenciasProjetoDialogo extends SuperDialogoEditor {

	private static final long serialVersionUID = 1L;
	private JTable tabelaDeInfos;
	private ControladorDeInformacoesEditor controlInfo;
	private boolean inicializando = false;

	/**
	 * Set only by Salvar. Cancelar or closing the window leaves it false, so acoesCloseWindowSpec
	 * discards the edits.
	 */
	private boolean alterado = false;

	public PreferenciasProjetoDialogo() {
		setTitle("Informações da publicação");
		setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane();
		tabelaDeInfos = new JTable(new MyTableModel());
		this.controlInfo = ControladorDeInformacoesEditor.getInstance();
		inicializando = true;
		controlInfo.carregarInformacoes(tabelaDeInfos);

		inicializando = false;

		scroll.setViewportView(tabelaDeInfos);

		TableColumn column = null;
		int numCol = tabelaDeInfos.getModel().getColumnCount();
		// Column 0 holds the include checkbox and is pinned at 25 pixels. The name and value
		// columns only get a preferred width of 50.
		for (int i = 0; i < numCol; i++) {
			column = tabelaDeInfos.getColumnModel().getColumn(i);
			if (i == 0) {
				column.setPreferredWidth(25);
				column.setMaxWidth(25);
				column.setMinWidth(25);
			} else {
				column.setPreferredWidth(50);
			}
		}

		tabelaDeInfos.setRowHeight(20);
		KLabel texto = new KLabel();
		texto
				.setText("<html><br> Esta área é destinada a configuração das informações do livro. Escolha na <br>primeira coluna as informações a serem adicionadas ao seu livro Daisy <br>e atualize a respectiva informação na coluna de valor correspondente.<br><br></html>");

		JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));

		KButton salvar = new KButton("Salvar");
		salvar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				alterado = true;
				// Committing an open cell editor pushes its pending text through setValueAt before
				// dispose triggers the save. Without it, the value still being typed would be
				// lost.
				if (tabelaDeInfos != null
						&& tabelaDeInfos.getCellEditor() != null) {
					tabelaDeInfos.getCellEditor().stopCellEditing();
				}
				dispose();
			}

		});
		KButton cancelar = new KButton("Cancelar");

		cancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}

		});

		btns.add(salvar);
		btns.add(cancelar);

		add(texto, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(btns, BorderLayout.SOUTH);

		setResizable(false);
		pack();
		setLocationRelativeTo(EditorDirce.getMainFrameEditor());
		setVisible(true);
	}

	/**
	 * O que acontece de especial ao fechar a janela
	 */
	@Override
	protected void acoesCloseWindowSpec() {
		if (alterado) {
			controlInfo.salvarInformacoes(tabelaDeInfos);
			// Flags the project as having unsaved changes so the metadata edit is picked up by the
			// next project save.
			ControladorDeRecursosEditor.getInstance().setSalvo(false);
		}
	}

	private class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Row positions matter, because canChangeState locks rows by index. Rows 0–5 (Identifier
		 * through Date) and 15–17 (multimediaType through totalTime) start included.
		 */
		private Object[][] metadata = {
				{ new Boolean(true), "dc:Identifier", "" },
				{ new Boolean(true), "dc:Title", "" },
				{ new Boolean(true), "dc:Language", "" },
				{ new Boolean(true), "dc:Format", "" },
				{ new Boolean(true), "dc:Publisher", "" },
				{ new Boolean(true), "dc:Date", "" },
				{ new Boolean(false), "dc:Creator", "" },
				{ new Boolean(false), "dc:Subject", "" },
				{ new Boolean(false), "dc:Description", "" },
				{ new Boolean(false), "dc:Contributor", "" },
				{ new Boolean(false), "dc:Type", "" },
				{ new Boolean(false), "dc:Source", "" },
				{ new Boolean(false), "dc:Relation", "" },
				{ new Boolean(false), "dc:Coverage", "" },
				{ new Boolean(false), "dc:Rights", "" },
				{ new Boolean(true), "dtb:multimediaType", "" },
				{ new Boolean(true), "dtb:multimediaContent", "" },
				{ new Boolean(true), "dtb:totalTime", "" },
				{ new Boolean(false), "dtb:sourceDate", "" },
				{ new Boolean(false), "dtb:sourceEdition", "" },
				{ new Boolean(false), "dtb:sourcePublisher", "" },
				{ new Boolean(false), "dtb:sourceRights", "" },
				{ new Boolean(false), "dtb:sourceTitle", "" },
				{ new Boolean(false), "dtb:narrator", "" },
				{ new Boolean(false), "dtb:producer", "" },
				{ new Boolean(false), "dtb:producedDate", "" },
				{ new Boolean(false), "dtb:revision", "" },
				{ new Boolean(false), "dtb:revisionDate", "" },
				{ new Boolean(false), "dtb:revisionDescription", "" },
				{ new Boolean(false), "dtb:audioFormat", "" }, };
		private Object[] colunas = new Object[] { " ", "Informação", "Valor" };

		public MyTableModel() {
		}

		public int getColumnCount() {
			return colunas.length;
		}

		public int getRowCount() {
			return metadata.length;
		}

		public String getColumnName(int column) {
			return (String) colunas[column];
		}

		/**
		 * A cell blocked by canChangeState is never editable, because the repeated call there
		 * returns false. Otherwise, an included row is fully editable, and an excluded row allows
		 * only its column 0 flag. For example, row 6 (dc:Creator), column 2 stays locked until its
		 * flag is ticked.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (!canChangeState(rowIndex, columnIndex))
				return canChangeState(rowIndex, columnIndex);
			if (rowIsActive(rowIndex)) {
				return true;
			} else if (columnIndex == 0) {
				return true;
			} else
				return false;
		}

		/**
		 * Takes the class from row 0: Boolean for column 0, so JTable renders a checkbox, and
		 * String for the other columns.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public void setValueAt(Object value, int row, int col) {
			metadata[row][col] = value;

			fireTableCellUpdated(row, col);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			return metadata[rowIndex][columnIndex];
		}

		public boolean rowIsActive(int row) {
			// Reads the include flag through the JTable rather than the array and casts it to
			// Boolean.
			if ((Boolean) tabelaDeInfos.getValueAt(row, 0)) {
				return true;
			} else
				return false;
		}

		public boolean canChangeState(int rowIndex, int columnIndex) {
			// Allows a change only if all of these hold: the row is not row 0, the column is not 1
			// (names), the row is not 3 or 5, the row is outside 15–17, and it is not column 0 of
			// a row below 6. Row 2, column 2 passes. Row 2, column 0 fails because row 2 is below
			// 6. Row 6, column 0 passes. Row 16 fails in every column.
			if (rowIndex >= 1 && columnIndex != 1 && rowIndex != 3
					&& rowIndex != 5 && !(rowIndex >= 15 && rowIndex <= 17)
					&& !(columnIndex == 0 && rowIndex < 6))
				return true;
			else
				return false;
		}

	}
}
