/*
 * Holds the ids of a reading, a question and an answer together with the row's own id and an
 * export flag. It has no declared constructor, so every id starts as null.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

import java.util.ArrayList;

public class LeituraPerguntaResposta {
    private Integer idLeituraPerguntaResposta;
    private Integer idLeitura;
    private Integer idPergunta;
    private Integer idResposta;
    /**
     * Starts false, so a new link counts as not yet exported.
     */
    private Boolean exportado = false;
    /**
     * Starts as an empty list of the same type, ready to collect several links without a null
     * check.
     */
    private ArrayList<LeituraPerguntaResposta> arrLeituras = new ArrayList<LeituraPerguntaResposta>();

    public Integer getIdLeituraPerguntaResposta() {
        return idLeituraPerguntaResposta;
    }

    public void setIdLeituraPerguntaResposta(Integer idLeituraPerguntaResposta) {
        this.idLeituraPerguntaResposta = idLeituraPerguntaResposta;
    }

    public Integer getIdLeitura() {
        return idLeitura;
    }

    public void setIdLeitura(Integer idLeitura) {
        this.idLeitura = idLeitura;
    }

    public Integer getIdPergunta() {
        return idPergunta;
    }

    public void setIdPergunta(Integer idPergunta) {
        this.idPergunta = idPergunta;
    }

    public Integer getIdResposta() {
        return idResposta;
    }

    public void setIdResposta(Integer idResposta) {
        this.idResposta = idResposta;
    }

    public Boolean getExportado() {
        return exportado;
    }

    public void setExportado(Boolean exportado) {
        this.exportado = exportado;
    }

    public ArrayList<LeituraPerguntaResposta> getArrLeituras() {
        return arrLeituras;
    }

    public void setArrLeituras(ArrayList<LeituraPerguntaResposta> arrLeituras) {
        this.arrLeituras = arrLeituras;
    }
}
