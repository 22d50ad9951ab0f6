/*
 * Checked exception with no members of its own, declared by editor actions.
 */
package br.org.brilemex.editordirce.Excecoes;

public class AcaoException extends Exception {
}
