/*
 * Holds a question with local and external ids, edition and company ids, its text, export and
 * active flags, and an optional list of Resposta answers. Both constructors start a question as
 * not exported and active.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

import java.util.ArrayList;

public class Pergunta {
    private Integer idPergunta;
    private Integer idPerguntaExterno;
    private Integer idEdicao;
    private Integer idEmpresa;
    private String pergunta;
    private Boolean exportado;
    private Boolean ativo;
    /**
     * Stays null until setArrRespostas is called, so callers must check before iterating.
     */
    private ArrayList<Resposta> arrRespostas = null;

    /**
     * The ids and text stay null. Only the two flags get starting values.
     */
    public Pergunta() {
        exportado = false;
        ativo = true;
    }

    /**
     * Sets the same starting flags as the no-argument constructor, then the id and text. The
     * external, edition and company ids stay null.
     */
    public Pergunta(int idPergunta, String pergunta) {
        exportado = false;
        ativo = true;
        setIdPergunta(idPergunta);
        setPergunta(pergunta);
    }

    public Integer getIdPergunta() {
        return idPergunta;
    }

    public void setIdPergunta(Integer idPergunta) {
        this.idPergunta = idPergunta;
    }

    public Integer getIdPerguntaExterno() {
        return idPerguntaExterno;
    }

    public void setIdPerguntaExterno(Integer idPerguntaExterno) {
        this.idPerguntaExterno = idPerguntaExterno;
    }

    public Integer getIdEdicao() {
        return idEdicao;
    }

    public void setIdEdicao(Integer idEdicao) {
        this.idEdicao = idEdicao;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getPergunta() {
        return pergunta;
    }

    public void setPergunta(String pergunta) {
        this.pergunta = pergunta;
    }

    public Boolean getExportado() {
        return exportado;
    }

    public void setExportado(Boolean exportado) {
        this.exportado = exportado;
    }

    public Boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    public ArrayList<Resposta> getArrRespostas() {
        return arrRespostas;
    }

    public void setArrRespostas(ArrayList<Resposta> arrRespostas) {
        this.arrRespostas = arrRespostas;
    }
}
