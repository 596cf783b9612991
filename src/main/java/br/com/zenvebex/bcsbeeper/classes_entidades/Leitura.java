/*
 * Holds one reading: local id, read code, edition and company ids, the date as text,
 * manual-insertion and export flags, and a list of readings of the same type.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

import java.util.ArrayList;

public class Leitura {
    private Integer idLeitura;
    private String codigo;
    private Integer idEdicao;
    private Integer idEmpresa;
    private String data;
    /**
     * Both flags start as false rather than null, so their getters return null only if a caller
     * sets null.
     */
    private Boolean insercaoManual = false;
    private Boolean exportado = false;
    /**
     * Starts as an empty list, so a caller can add to it without a null check, unlike the lists in
     * Edicao and Pergunta.
     */
    private ArrayList<Leitura> arrLeituras = new ArrayList<Leitura>();

    public Leitura() {
    }

    /**
     * The int id is boxed into the Integer field. The edition, company and date fields stay null.
     */
    public Leitura(int idLeitura, String codigo) {
        setIdLeitura(idLeitura);
        setCodigo(codigo);
    }

    public Integer getIdLeitura() {
        return idLeitura;
    }

    public void setIdLeitura(Integer idLeitura) {
        this.idLeitura = idLeitura;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ArrayList<Leitura> getArrLeituras() {
        return arrLeituras;
    }

    public void setArrLeituras(ArrayList<Leitura> arrLeituras) {
        this.arrLeituras = arrLeituras;
    }

    public Integer getIdEdicao() {
        return idEdicao;
    }

    public void setIdEdicao(Integer idEdicao) {
        this.idEdicao = idEdicao;
    }

    public Boolean getInsercaoManual() {
        return insercaoManual;
    }

    public void setInsercaoManual(Boolean insercaoManual) {
        this.insercaoManual = insercaoManual;
    }

    public Boolean getExportado() {
        return exportado;
    }

    public void setExportado(Boolean exportado) {
        this.exportado = exportado;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
