/*
 * Shifts the times of labels in an .aup project file through a small Swing window. main builds the
 * window; the Ajustar button reads the path, start time, adjustment and the Incremento/Decremento
 * choice, then calls organizarLabels. organizarLabels first copies the file to a timestamped
 * backup. It then parses the XML and stores the three inputs in static fields. Next it runs
 * ajustarTempo on each label of the labeltrack, which reads those fields and formatter, and
 * finally overwrites the original file. formatter is only created in main, so organizarLabels
 * works only after main has run.
 */
package br.org.brilemex.editordirce.util;

import br.org.brilemex.commons.Xml;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe para organizar os rotulos (labels) de um projeto do audacity (.aup).
 * A partir de um tempo inicial dado pelo usuário, os rotulos posteriores sao
 * deslocados (incremento ou decremento) pelo tempo de ajuste informado. Uma
 * copia de seguranca do arquivo e criada antes da alteracao.
 *
 */
public class OrganizadorDeLabels {

    /**
     * Static so the anonymous listeners created in main can reach the window and its input fields
     * after main returns.
     */
    private static JFrame mainframe;
    private static JTextField fieldPathAup;
    private static JSpinner fieldValorInicial;
    private static JSpinner fieldAjuste;
    /**
     * Start location for the file chooser. It begins at the user's home and is replaced on each
     * Ajustar with the folder of the typed path, trailing separator included.
     */
    private static String caminhoRecente = System.getProperty("user.home");

    /**
     * ajuste que sera efetuado nos rotulos
     */
    public static double ajuste;

    /**
     * O tempo que será usado para marcar onde deve o inicio o ajuste
     */
    public static double tempoInicial;

    /**
     * Se o ajuste sera um incremento (true) ou decremento (false)
     */
    public static boolean incremento = false;

    /**
     * Written ahead of the serialized root element, so the rewritten file always starts with this
     * XML declaration and DOCTYPE.
     */
    public static String dtd = "<?xml version=\"1.0\" standalone=\"no\" ?>\n"
            + "<!DOCTYPE project PUBLIC \"-//audacityproject-1.3.0//DTD//EN\" "
            + "\"http://audacity.sourceforge.net/xml/audacityproject-1.3.0.dtd\" >";

    /**
     * Eight decimal places, matching the spinner editors; for example 9.5 is written as
     * "9.50000000". It stays null until main runs.
     */
    public static DecimalFormat formatter;
    public static void main(String[] args) {
        formatter = new DecimalFormat("0.00000000");
        //inicializando o modelo Spinner para double funcionar com a precisao necessaria
        SpinnerModel modeloSpinnerInicial = new SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.00000005);
        SpinnerModel modeloSpinnerAjuste = new SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.00000005);

        mainframe = new JFrame();
        mainframe.setTitle("Organizador de Labels");
        JPanel painelPrincipal = new JPanel(new BorderLayout());

        JPanel painelSuperior = new JPanel();
        fieldPathAup = new JTextField();
        fieldPathAup.setPreferredSize(new Dimension(400, 20));
        fieldPathAup.setToolTipText("Caminho do arquivo .aup a ser editado");
        JButton btnPathAup = new JButton("Buscar...");
        btnPathAup.setToolTipText("Buscar o arquivo no disco...");
        btnPathAup.setPreferredSize(new Dimension(85, 20));
        btnPathAup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                JFileChooser jf = new JFileChooser();
                // Opens the chooser at the last folder used, or at the home directory on the first
                // search.
                jf.setSelectedFile(new File(caminhoRecente));
                int resposta = jf.showOpenDialog(mainframe);
                if (resposta == JFileChooser.APPROVE_OPTION) {
                    File file = jf.getSelectedFile();
                    fieldPathAup.setText(file.getAbsolutePath());
                }
            }
        });
        painelSuperior.add(new JLabel("*.aup:"));
        painelSuperior.add(fieldPathAup);
        painelSuperior.add(btnPathAup);



        //para poder trabalhar com o decimalformat, devo utilizar o padrao de escrita da America
        Locale enUsLocale = new Locale("en", "US");

        JPanel painelCentral = new JPanel();
        fieldValorInicial = new JSpinner(modeloSpinnerInicial);
        JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(fieldValorInicial, "0.00000000");
        // The editor shows the value with a dot as decimal separator. getValue still returns a
        // Double, whose toString always uses a dot whatever the locale.
        numberEditor.getFormat().setDecimalFormatSymbols(new DecimalFormatSymbols(enUsLocale));
        fieldValorInicial.setEditor(numberEditor);
        fieldValorInicial.setValue(0.0);
        fieldValorInicial.invalidate();
        fieldValorInicial.setPreferredSize(new Dimension(120, 20));
        fieldValorInicial.setToolTipText("Segundos. Ex: 1 | 2.5 | 0.5555525");

        fieldAjuste = new JSpinner(modeloSpinnerAjuste);
        JSpinner.NumberEditor numberEditorAjuste = new JSpinner.NumberEditor(fieldAjuste, "0.00000000");
        numberEditorAjuste.getFormat().setDecimalFormatSymbols(new DecimalFormatSymbols(enUsLocale));
        fieldAjuste.setEditor(numberEditorAjuste);
        fieldAjuste.setValue(0.0);
        fieldValorInicial.invalidate();
        fieldAjuste.setPreferredSize(new Dimension(120, 20));
        fieldAjuste.setToolTipText("Segundos. Ex: 1 | 2.5 | 0.5555525");

        // Index 0 means increment; any other selection leaves the default of decrement.
        JComboBox comboTipo = new JComboBox(new String[]{"Incremento", "Decremento"});
        painelCentral.add(new JLabel("Tempo inicial: "));
        painelCentral.add(fieldValorInicial);
        painelCentral.add(new JLabel("Tempo de Ajuste: "));
        painelCentral.add(fieldAjuste);
        painelCentral.add(comboTipo);

        JPanel painelInferior = new JPanel();
        JButton btnAjustar = new JButton("Ajustar");
        btnAjustar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // This local shadows the static field of the same name. organizarLabels copies it
                // into the static field before any label is adjusted.
                boolean incremento = false; //default
                if (comboTipo.getSelectedIndex() == 0) {
                    incremento = true;
                }
                try {
                    System.out.println(fieldValorInicial.getValue().toString() + "       "
                            + fieldAjuste.getValue().toString());
                    // If the typed path has no separator, index is -1 and substring throws before
                    // organizarLabels runs. The catch below then shows the failure dialog.
                    int index = fieldPathAup.getText().lastIndexOf(File.separatorChar);
                    caminhoRecente = fieldPathAup.getText().substring(0, index) + File.separatorChar;
                    organizarLabels(fieldPathAup.getText(),
                            fieldValorInicial.getValue().toString(),
                            fieldAjuste.getValue().toString(),
                            incremento);
                    JOptionPane.showMessageDialog(mainframe, "Rótulos organizados com sucesso. Cópia de segurança realizada.", "", JOptionPane.PLAIN_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(mainframe, "Foi impossível realizar os ajustes com os valores fornecidos. Cópia de segurança realizada.", "", JOptionPane.INFORMATION_MESSAGE);
                }

            }
        });
        painelInferior.add(btnAjustar);

        painelPrincipal.add(painelSuperior, BorderLayout.NORTH);
        painelPrincipal.add(painelCentral, BorderLayout.CENTER);
        painelPrincipal.add(painelInferior, BorderLayout.SOUTH);

        mainframe.add(painelPrincipal);
        mainframe.pack();
        mainframe.setVisible(true);
    }

    private static void organizarLabels(String pathAup, String tempoInicial,
            String ajuste, boolean incremento) throws Exception {
        File aup = new File(pathAup);
        // The backup is made before any value is parsed, so the copy exists even when a later step
        // throws.
        criarBackup(aup);
        // Normalizes the spinner text for parseDouble. For example, "2,5" becomes "2.5" and "3"
        // becomes "3.0".
        tempoInicial = tempoInicial.replace(",", ".");
        ajuste = ajuste.replace(",", ".");
        if (!tempoInicial.contains(".")) {
            tempoInicial = tempoInicial + ".0";
        }
        if (!ajuste.contains(".")) {
            ajuste = ajuste + ".0";
        }
        OrganizadorDeLabels.tempoInicial = Double.parseDouble(tempoInicial);
        OrganizadorDeLabels.ajuste = Double.parseDouble(ajuste);
        OrganizadorDeLabels.incremento = incremento;
        Document doc = Xml.parse(aup);
        Element ele = doc.getDocumentElement();
        Node node = XPathAPI.selectSingleNode(ele, "tags");
        NodeList nodeList = XPathAPI.selectNodeList(node, "tag");

        //agora os nodes <label>
        ele = doc.getDocumentElement();
        // Only the first labeltrack child of the root is selected, so labels in any later
        // labeltrack are left unchanged.
        node = XPathAPI.selectSingleNode(ele, "labeltrack");
        nodeList = XPathAPI.selectNodeList(node, "label");
        int qtLabels = nodeList.getLength();
        // Each label is handled on its own. A label whose t or t1 is missing or not numeric has
        // its error printed and is skipped, while the rest are still adjusted.
        for (int i = 0; i < qtLabels; i++) {
            try {
                ele = (Element) nodeList.item(i);
                ajustarTempo(ele);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //salvar arquivo gerado
        String resultado = dtd + "\n" + Xml.nodeToString(doc.getDocumentElement());
        // Overwrites the original file in place, in UTF-8, the encoding of a declaration that names
        // none.
        Writer fw = new OutputStreamWriter(new FileOutputStream(aup), "UTF-8"); //aup original editado
        // The whole document is written in one call; the previous contents were truncated when the
        // stream was opened.
        fw.write(resultado);
        fw.flush();
        fw.close();
    }

    private static void criarBackup(File aup) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("hh_mm_ss__dd_MM_yy");
        // Removes every ".aup" in the absolute path and appends the current time, so "livro.aup"
        // becomes "livro_hh_mm_ss__dd_MM_yy.aup" with those fields filled in. hh is the 12-hour
        // clock field.
        File fileDestino = new File(aup.getAbsoluteFile().toString().replace(".aup", "") + "_" + df.format(new Date()) + ".aup");
        FileChannel origem = new FileInputStream(aup).getChannel();
        FileChannel destino = new FileOutputStream(fileDestino).getChannel();
        // Copies origem.size() bytes into the new file, starting at position 0, in a single call.
        destino.transferFrom(origem, 0, origem.size());
        origem.close();
        destino.close();
    }

    private static void ajustarTempo(Element ele) {
        // getAttribute returns an empty string when t is absent, so parseDouble throws and the
        // caller skips this label.
        String ini = ele.getAttribute("t");
        double tempoAjustado = Double.parseDouble(ini);
        // The comparison is >=, so a label that starts exactly at tempoInicial is shifted too. A
        // decrement larger than the label's time gives a negative result, which is written as is.
        if (tempoAjustado >= tempoInicial) {

            if (incremento) {
                tempoAjustado = tempoAjustado + ajuste;
            } else {
                tempoAjustado = tempoAjustado - ajuste;
            }
            // formatter uses the default locale, which may write a comma as the decimal separator;
            // the replace keeps the dot used in the file. t1 moves by the same amount, so a region
            // label keeps its length. Example: with tempoInicial 10, ajuste 2.5 and a decrement,
            // t 12 and t1 14 become "9.50000000" and "11.50000000", and t 8 is left untouched.
            ele.setAttribute("t", formatter.format(tempoAjustado).replace(",", "."));
            ele.setAttribute("t1", formatter.format(Double.parseDouble(ele.getAttribute("t1")) + (incremento ? ajuste : -ajuste)).replace(",", "."));
        }
    }
}
