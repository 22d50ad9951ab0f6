/*
 * Turns SAX parser warnings and errors into Portuguese messages for display. Each of the three
 * ErrorHandler callbacks passes the exception to printInfo. printInfo translates the exception's
 * localized text through traduz and keeps the result for getMensagemDeErroFinal. traduz swaps each
 * double-quoted value for a numbered placeholder, looks the resulting key up in a static
 * English-to-Portuguese map filled on first use, and puts the values back into the translation.
 * Messages with no entry are logged and returned unchanged, and the quoted values of the last call
 * stay available through getValoresEntreAspas.
 */
package br.org.brilemex.editordirce.Excecoes;

import br.org.brilemex.io.G_File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TratadorDeSaxException implements ErrorHandler {

    /**
     * Result of the latest printInfo call. Each report overwrites it, so after several reports
     * only the last remains, and it is null until the first report.
     */
    private String mensagemDeErroFinal;

    /**
     * Shared by all instances and built once, by initTraducao on the first traduz call. Keys are
     * English parser messages with "{n}" placeholders, and values are the Portuguese text using
     * the same indices.
     */
    private static HashMap<String, String> traducao;

    /**
     * Quoted values found by the latest traduz call, in order of appearance. A fresh list replaces
     * it on every call, so a list passed to the setter lasts only until the next translation.
     */
    private ArrayList<String> valoresEntreAspas;

    /**
     * Placeholder key built by the latest traduz call, kept whether or not a translation was
     * found.
     */
    private String errKey;

    /**
     * None of the three callbacks throws; each report only replaces the stored message.
     */
    @Override
    public void warning(SAXParseException e) throws SAXException {
        this.printInfo(e);
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        this.printInfo(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        this.printInfo(e);
    }

    public void printInfo(SAXParseException e) {
        // The default is replaced whenever traduz returns a value, and traduz returns either the
        // translation or the original message.
        mensagemDeErroFinal = "Causa indisponível.";
        String localizado = traduz(e.getLocalizedMessage());
        if (localizado != null) {
            mensagemDeErroFinal = localizado;
        }
    }

    /**
     * Replaces each quoted value with a numbered placeholder to build the lookup key. For example,
     * Element type "p" must be declared. becomes the key Element type "{0}" must be declared. with
     * values ["p"]. mensagem must not be null because the matcher is built from it.
     */
    public String traduz(String mensagem) {
        // Fills the static map on the first call only; later calls return at once.
        initTraducao();
        String key = mensagem;
        valoresEntreAspas = new ArrayList<String>();
        int i = 0;
        // The reluctant .*? stops at the next quote, so a message with "a" and "b" yields two
        // values, a and b, rather than one value spanning from the first quote to the last. A lone
        // unmatched quote stays in the key.
        Pattern pattern = Pattern.compile("\"(.*?)\"");
        Matcher matcher = pattern.matcher(mensagem);
        // The matcher scans the original message, but String.replace rewrites every copy of the
        // quoted text in the key, so a repeated value keeps the index of its first appearance. For
        // example, with The content of element type "li" must match "p". Children of type "li" are
        // not allowed., the first match turns both "li" into "{0}" and "p" becomes "{1}". The
        // third match finds nothing left to replace, and the values are [li, p, li], which fits
        // the map entry that uses {0} twice.
        while (matcher.find()) {
            valoresEntreAspas.add(matcher.group(1));
            key = key.replace(matcher.group(), "\"{" + i + "}\"");
            i++;
        }
        errKey = key;
        // Lookup is an exact string match, so spacing and trailing punctuation matter. This is why
        // two open-quote entries that differ only in spaces both exist.
        String retorno = traducao.get(key);
        if (retorno == null) {
            // An untranslated message is passed, with a newline, to G_File.append for the named
            // file, and the caller gets the English text back.
            G_File log = new G_File("sentencas_nao_traduzidas.txt");
            log.append(mensagem + "\n");
            return mensagem;
        } else {
            // Placeholders in the translation carry no quotes, so each {i} is swapped for the raw
            // value. A translation may drop an index, as the end-tag entry drops {1}, or wrap it,
            // as the undeclared-entity entry writes &{0};.
            for (i = 0; i < valoresEntreAspas.size(); i++) {
                retorno = retorno.replace("{" + i + "}", valoresEntreAspas.get(i));
            }
            return retorno;
        }
    }

    /**
     * Lazy, one-time initialization of the shared map; once the map is non-null it is never
     * rebuilt.
     */
    private static void initTraducao() {
        if (traducao != null) {
            return;
        }
        initHasPortugues();
    }

    private static void initHasPortugues() {
        // Each English key must equal the parser's message after quoted values are replaced, with
        // placeholders numbered by order of appearance. The Portuguese value may reorder or leave
        // out those placeholders.
        traducao = new HashMap<String, String>();

        traducao.put(
                "A '(' character or an element type is required in the declaration of element type \"{0}\".",
                "Um caractere '(' ou um tipo de elemento é necessário na declaração do elemento \"{0}\".");
        traducao.put("A ')' is required in the declaration of element type \"{0}\".",
                "Um ')' é necessário na declaração do elemento \"{0}\".");
        // The key keeps its trailing space, so only a message ending in that space matches it.
        traducao.put("A pseudo attribute name is expected. ",
                "Um nome do pseudo-atributo é esperado.");
        traducao
                .put(
                        "Attribute name \"{0}\" associated with an element type \"{1}\" must be followed by the ' = ' character.",
                        "O atributo \"{0}\" associado ao elemento \"{1}\" deve ser seguido pelo caractere ' = '.");
        traducao.put("Attribute value \"{0}\" of type NMTOKEN must be a name token.",
                "O valor do atributo \"{0}\" do tipo NMTOKEN deve ser um nome token.");
        traducao.put("Attribute value \"{0}\" of type ID must be a name.",
                "O atributo \"{0}\" do tipo ID deve ser um nome.");
        traducao.put("Attribute \"{0}\" is required and must be specified for element type \"{1}\".",
                "O atributo \"{0}\" é obrigatório e deve ser especificado para o elemento \"{1}\".");
        traducao
                .put("Attribute \"{0}\" with value \"{1}\" must have a value from the list \"{2}\".",
                        "O atributo \"{0}\" com o valor \"{1}\" deve ter um valor da lista \"{2}\".");
        traducao.put("Attribute \"{0}\" must be declared for element type \"{1}\".",
                "O atributo \"{0}\" não existe para a tag \"{1}\".");
        traducao.put("Comment must start with \"{0}\".", "O comentário deve ser iniciado por \"{0}\".");
        traducao.put("Content is not allowed in prolog.", "Conteúdo não permitido no prólogo");
        traducao.put("Document is invalid: no grammar found.",
                "O documento é inválido: nenhuma gramática encontrada.");
        traducao.put("Document root element \"{0}\", must match DOCTYPE root \"{1}\".",
                "O elemento \"{0}\" do documento, deve coincidir com o DOCTYPE \"{1}\".");
        traducao.put("Element type \"{0}\" must be declared.", "O elemento \"{0}\" foi descontinuado ou é inexistente.");
        traducao.put("Element type \"{0}\" must not be declared more than once.",
                "O elemento \"{0}\" não deve ser declarado mais de uma vez.");
        traducao
                .put("Element type \"{0}\" must be followed by either attribute specifications, \">\" or \"/>\".",
                        "O elemento tipo \"{0}\" deve ser seguido pela especificação, \">\" ou \"/>\".");
        traducao.put("Invalid byte 2 of 3-byte UTF-8 sequence.",
                "Erro de codificação do documento: byte 2 da sequência UTF-8 de 3-Bytes inválido.");
        traducao.put("Invalid encoding name \"{0}\".", "Tipo de codificação \"{0}\" inválido.");
        traducao
                .put("Open quote is expected for attribute \"{0}\" associated with an  element type  \"{1}\".",
                        "Aspas são esperadas para o atributo \"{0}\" associado ao elemento  \"{1}\".");
        traducao
                .put("Open quote is expected for attribute \"{0}\" associated with an  element type \"{1}\".",
                        "Aspas são esperadas para o atributo \"{0}\" associado ao elemento \"{1}\".");
        traducao.put("Premature end of file.", "Fim do arquivo inesperado.");
        traducao.put("The XML declaration must end with \"{0}\".",
                "A declaração do documento XML deve terminar com \"{0}\".");
        traducao
                .put("The entity name must immediately follow the '%' in the parameter entity reference.",
                        "O nome da entidade deve ser seguido por '%' na referência ao parâmetro da entidade.");
        traducao.put("The element type is required in the element type declaration.",
                "O tipo do elemento é necessário em sua declaração.");
        traducao.put("The element type is required in the attribute-list declaration.",
                "O tipo do elemento é necessário na declaração da lista de atributos.");
        traducao.put("The element type \"{0}\" must be terminated by the matching end-tag \"{1}\".",
                "O elemento \"{0}\" deve ser apropriadamente fechado.");
        traducao.put("The content of element type \"{0}\" must match \"{1}\".",
                "As tags do conteúdo do elemento \"{0}\" devem ser somente \"{1}\".");
        traducao.put("The declaration for the entity \"{0}\" must end with '>'.",
                "A declaração da entidade \"{0}\" deve terminar com '>'.");
        traducao.put("The declaration for element type \"{0}\" must end with '>'.",
                "A declaração do elemento \"{0}\" deve terminar com '>'.");
        traducao.put("The end-tag for element type \"{0}\" must end with a '>' delimiter.",
                "A tag-final do elemento \"{0}\" deve ser finalizada pelo delimitador '>'.");
        traducao.put("The entity \"{0}\" was referenced, but not declared.",
                "A entidade \"&{0};\" foi referenciada, mas não declarada.");
        traducao
                .put("The entity name must immediately follow the '&' in the entity reference.",
                        "Código de caractere inválido. Use códigos válidos como, \"&nbsp;\".");
        traducao
                .put("The markup declarations contained or pointed to by the document type declaration must be well-formed.",
                        "O marcação de declarações contidas ou apontadas para declaração do tipo de documento devem estar bem formadas.");
        traducao.put(
                "The markup in the document preceding the root element must be well-formed.",
                "A marcação do documento antes do elemento raiz deve ser correta. Confira o !DOCTYPE.");
        traducao.put(
                "The system identifier must begin with either a single or double quote character.",
                "O identificador do sistema deve ser iniciado por aspas simples ou duplas.");
        traducao.put("The \"{0}\" character must follow \"{1}\" in the XML declaration.",
                "O caractere \"{0}\" deve estar entre \"{1}\" na delaração do XML.");
        traducao
                .put("The content of element type \"{0}\" is incomplete, it must match \"{1}\".",
                        "O conteúdo do elemento \"{0}\" está incompleto, ele deve possuir, no mínimo, uma das tags \"{1}\".");
        traducao
                .put("The parameter entity reference \"{0}\" must end with the ';' delimiter.",
                        "A referência ao parâmetro da entidade \"{0}\" deve ser finalizada pelo delimitador ';'.");
        traducao.put("The processing instruction target matching \"{0}\" is not allowed.",
                "A instrução de processamento \"{0}\" não é permitida.");
        traducao.put("The string \"{0}\" is not permitted within comments.",
                "A string \"{0}\" não é permitida dentro de comentários.");
        traducao.put(
                "XML document structures must start and end within the same entity.",
                "As estruturas do documento XML devem se iniciar e terminar dentro da mesma entidade.");
        traducao.put("XML version \"{0}\" is not supported, only XML 1.0 is supported.",
                "Versão XML \"{0}\" não é suportada, somente XML 1.0 é suportada.");
        traducao
                .put("The content of element type \"{0}\" must match \"{1}\". Children of type \"{0}\" are not allowed.",
                        "O conteúdo do elemento \"{0}\" deve ser algum do tipo \"{1}\". Sub-itens do tipo \"{0}\" não são permitidos.");
        traducao
                .put("Element type \"{0}\" must be followed by either attribute specifications, \"{1}\" or \"{2}\".",
                        "O elemento do tipo \"{0}\" deve ser seguido de um dos seguintes atributos, \"{1}\" ou \"{2}\" .");
        traducao.put("The content of elements must consist of well-formed character data or markup.",
                "O conteúdo dos elementos deve consistir de caracteres bem formados de dados ou marcação.");
        traducao.put(
                "Attribute value \"{0}\" of type ID must be unique within the document.",
                "O atributo do tipo ID de valor \"{0}\" deve ser único no documento.");
    }

    /**
     * Returns the list from the latest traduz call, or null if neither traduz nor the setter has
     * run.
     */
    public ArrayList<String> getValoresEntreAspas() {
        return valoresEntreAspas;
    }

    public void setValoresEntreAspas(ArrayList<String> valoresEntreAspas) {
        this.valoresEntreAspas = valoresEntreAspas;
    }

    public String getMensagemDeErroFinal() {
        return mensagemDeErroFinal;
    }
}
