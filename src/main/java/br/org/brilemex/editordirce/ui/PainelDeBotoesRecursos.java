package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.ui.dialogo.CriarCapituloDialogo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Botões sobre as abas laterais que criam capítulos e importam imagens e áudio, como o menu
 * Projeto. Seu estado habilitado indica que há projeto aberto.
 */
public class PainelDeBotoesRecursos extends PainelDeBotoes {

	private static final long serialVersionUID = 1L;

	public PainelDeBotoesRecursos() {
		setLayout(new GridLayout(1, 0));
		KButton capitulo = new KButton("Capítulo", "Criar capítulo");
		capitulo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CriarCapituloDialogo();
			}
		});
		KButton imagem = new KButton("Imagem", "Importar imagem");
		imagem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditorDirce.importarImagem();
			}
		});
		KButton audio = new KButton("Áudio", "Importar áudio");
		audio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditorDirce.importarAudio();
			}
		});
		add(capitulo);
		add(imagem);
		add(audio);
	}
}
