/*
 * Exposes KOptionPaneImp's static dialogs under a shorter class name.
 */
package br.org.brilemex.dirce.swing;

public class KOptionPane extends KOptionPaneImp{

}
