/*
 * Holds a contract's ids, payment status, payment slip line, courtesy flag and payment method as a
 * plain getter and setter object with no logic. Every field is boxed, so any field left unset
 * reads as null.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

public class Contrato {

    private Integer idContrato;
    private Integer idEdicao;
    private Integer idEmpresa;
    private Integer idStatusPagamento;
    private String linhaDigitavelBoleto;
    private Boolean cortesia;
    private Integer idFormaPagamento;

    /**
     * Leaves every field null.
     */
    public Contrato() {}

    /**
     * Sets only the four ids. linhaDigitavelBoleto, cortesia and idFormaPagamento stay null until
     * their setters are called.
     */
    public Contrato(Integer idContrato, Integer idEdicao, Integer idEmpresa, Integer idStatusPagamento) {
        this.idContrato         = idContrato;
        this.idEdicao           = idEdicao;
        this.idEmpresa          = idEmpresa;
        this.idStatusPagamento  = idStatusPagamento;
    }

    public Integer getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(Integer idContrato) {
        this.idContrato = idContrato;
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

    public Integer getIdStatusPagamento() {
        return idStatusPagamento;
    }

    public void setIdStatusPagamento(Integer idStatusPagamento) {
        this.idStatusPagamento = idStatusPagamento;
    }

    public String getLinhaDigitavelBoleto() {
        return linhaDigitavelBoleto;
    }

    public void setLinhaDigitavelBoleto(String linhaDigitavelBoleto) {
        this.linhaDigitavelBoleto = linhaDigitavelBoleto;
    }

    public Boolean getCortesia() {
        return cortesia;
    }

    public void setCortesia(Boolean cortesia) {
        this.cortesia = cortesia;
    }

    public Integer getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Integer idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }
}
