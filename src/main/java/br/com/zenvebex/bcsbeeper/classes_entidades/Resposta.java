/*
 * Plain data holder for one answer text tied to a question id, with optional local and external
 * ids and two boolean flags. Each field is read and written through its own getter and setter, and
 * nothing checks the values.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

public class Resposta {

    private Integer idPergunta;
    private Integer idResposta;
    private Integer idRespostaExterno;
    private String resposta;
    /**
     * Starts false, so a new instance reports not exported until a caller sets it.
     */
    private Boolean exportado = false;
    /**
     * Starts true, so a new instance is active unless a caller clears it.
     */
    private Boolean ativo = true;

    public Resposta(){}

    /**
     * The int question id is boxed into the Integer field; idResposta and idRespostaExterno stay
     * null until they are set.
     */
    public Resposta(int idPergunta, String resposta) {
        setIdPergunta(idPergunta);
        setResposta(resposta);
    }

    public Integer getIdPergunta() {
        return idPergunta;
    }

    public Integer getIdResposta() {
        return idResposta;
    }
    public void setIdResposta(Integer idResposta) {
        this.idResposta = idResposta;
    }
    public Integer getIdRespostaExterno() {
        return idRespostaExterno;
    }

    public void setIdRespostaExterno(Integer idRespostaExterno) {
        this.idRespostaExterno = idRespostaExterno;
    }

    public void setIdPergunta(Integer idPergunta) {
        this.idPergunta = idPergunta;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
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




}
