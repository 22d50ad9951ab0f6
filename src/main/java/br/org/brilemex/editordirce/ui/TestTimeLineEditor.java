/*
 * Opens a window holding one TimeLineEditor and has it show a single audio file, so the timeline
 * editor can be tried on its own.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.editordirce.ui.timeLine.TimeLineEditor;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFrame;

public class TestTimeLineEditor {

	public static void main(String[] args) {
		JFrame jframe = new JFrame("Teste");
		jframe.setLayout(new BorderLayout());
		
		TimeLineEditor timeLineEditor = new TimeLineEditor();
		jframe.add(timeLineEditor);
		
		
		// The path is resolved against the working directory the program is started from.
		timeLineEditor.mostrar(new File("./CD/chimpanzees/audio/Page01.mp3"));
		
		// pack sizes the frame from the editor's preferred size, so it must run after the editor
		// is added and before the frame is shown.
		jframe.pack();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setVisible(true);
		
	}

}
