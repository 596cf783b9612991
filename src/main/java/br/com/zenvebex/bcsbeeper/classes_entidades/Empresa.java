/*
 * Holds a company record: ids, tax and trade names, contact fields, client name, host and a raw
 * JSON text of events. Two 0/1 flags record whether the company was loaded as organizer or
 * exhibitor. The JSON constructor fills most fields. The shorter constructors set only an id and
 * one or two names, and nome, email and telefone are filled only through setters.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

import org.json.JSONException;
import org.json.JSONObject;

public class Empresa {

    private int idVirtualHost;
    private int idEmpresa;
    private String cnpj;
    private String razaoSocial;
    private String nomeFantasia;
    private String nome;
    private String email;
    private String telefone;
    private String nomeCliente;
    private String host;
    private String jsonEventos;
    private int organizador;
    private int expositor;

    public Empresa(){}

    /**
     * tipo must equal "organizador" or "expositor" exactly, case included, to set the matching
     * flag to 1. Any other value leaves both flags at 0, and a null tipo throws
     * NullPointerException. Keys are read in order. A missing one throws JSONException, which is
     * caught and printed, so every later field stays unset. Because the flags are set before
     * json_eventos is read, a record without that key still gets every other field and its flag.
     */
    public Empresa(JSONObject jsonObj, String tipo) {
        try {
            int sim = 1;
            int nao = 0;
            int tipoOrganizador = nao;
            int tipoExpositor   = nao;

            if(tipo.equals("organizador"))
            {
                tipoOrganizador = sim;
            }else if(tipo.equals("expositor"))
            {
                tipoExpositor   = sim;
            }

            setIdEmpresa(Integer.parseInt(jsonObj.get("id_empresa").toString()));
            setCnpj(jsonObj.get("cnpj").toString());
            setRazaoSocial(jsonObj.get("razao_social").toString());
            setNomeFantasia(jsonObj.get("nome_fantasia").toString());
            setIdVirtualHost(Integer.parseInt(jsonObj.get("id_virtual_host").toString()));
            setNomeCliente(jsonObj.get("nome_cliente").toString());
            setHost(jsonObj.get("host").toString());

            // The flag is only written when it is 1. Otherwise the field keeps its default of 0,
            // which gives the same result.
            if(tipoOrganizador > 0)
                setOrganizador(tipoOrganizador);

            if(tipoExpositor > 0)
                setExpositor(tipoExpositor);

            // Kept as text: a nested JSON object or array is stored in its serialized string form.
            setJsonEventos(jsonObj.get("json_eventos").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields not passed in stay null or 0, including both type flags.
     */
    public Empresa(int idEmpresa, String razaoSocial, String nomeFantasia) {
        setIdEmpresa(idEmpresa);
        setRazaoSocial(razaoSocial);
        setNomeFantasia(nomeFantasia);
    }

    public Empresa(int idEmpresa, String nomeFantasia) {
        setIdEmpresa(idEmpresa);
        setNomeFantasia(nomeFantasia);
    }

    public int getIdVirtualHost() {
        return idVirtualHost;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setIdVirtualHost(int idVirtualHost) {
        this.idVirtualHost = idVirtualHost;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getJsonEventos() {
        return jsonEventos;
    }

    public void setJsonEventos(String jsonEventos) {
        this.jsonEventos = jsonEventos;
    }

    public int getOrganizador() {
        return organizador;
    }

    public void setOrganizador(int organizador) {
        this.organizador = organizador;
    }

    public int getExpositor() {
        return expositor;
    }

    public void setExpositor(int expositor) {
        this.expositor = expositor;
    }
}
