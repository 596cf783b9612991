/*
 * Shows an exhibitor a form (name, e-mail, phone) with boleto and PayPal payment buttons, and
 * reshapes that screen to match the stored contract for the session's company and edition.
 * onCreateView reads both ids from the "sessao" preferences and loads the edition and the contract
 * through the database adapters. It then calls initViews, which binds the views, fills the fields
 * and wires the click handlers. Finally it picks the courtesy, pending boleto, pending PayPal or
 * paid layout. Each payment button validates the form, which also saves the company locally,
 * before calling the web service with that payment form's code.
 */
package br.com.zenvebex.bcsbeeper.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenvebex.bcsbeeper.ActivityNavigationDrawer;
import br.com.zenvebex.bcsbeeper.ActivityPaypal;
import br.com.zenvebex.bcsbeeper.ActivityWebView;
import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEdicao;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;
import br.com.zenvebex.bcsbeeper.classes_uteis.Constantes;
import br.com.zenvebex.bcsbeeper.classes_uteis.Mascara;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;
import br.com.zenvebex.bcsbeeper.classes_uteis.Ws;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class FragmentSolicitarDados extends Fragment {

  private String            TAG        = "FragmentSolicitarDados";
  private View              viewFragment;
  private SharedPreferences objSharedPreferences;
  /**
   * Read from "sessao" in onCreateView; 0 when the key is absent.
   */
  private int               idEmpresaExpositor;
  private int               idEdicao;
  /**
   * Loaded in onCreateView before initViews, which reads its value for the price label.
   */
  private Edicao            objEdicao;
  /**
   * Null when no contract exists for this company and edition; the PayPal and access-data handlers
   * branch on it.
   */
  private Contrato          objContrato;

  private Ws objWs;

  // views
  private TextView  textViewConfirmeDados;
  private TextView  textViewAguardandoPagamentoBoleto;
  private TextView  textViewAguardandoPagamentoPaypal;
  private TextView  textViewPagamentoRecebido;
  private TextView  textViewMsgLinhaDigitavel;
  private TextView  textViewMensagemErro;
  private TextView  textViewLinhaDigitavel;
  private TextView  textViewCortesia;
  private TextView  textViewSolicitacaoRealizada;
  private TextView  textViewValor;
  private EditText  editTextNome;
  private EditText  editTextEmail;
  private EditText  editTextTelefone;
  private Button    buttonPagamentoBoleto;
  private Button    buttonPagamentoPaypal;
  private Button    buttonCopiarLinhaDigitavel;
  private Button    buttonAcessoDados;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    viewFragment = inflater.inflate(R.layout.fragment_solicitar_dados, container, false);
    objWs = new Ws(getActivity().getBaseContext());
    objSharedPreferences = getActivity().getSharedPreferences("sessao", Context.MODE_PRIVATE);
    // Both ids fall back to 0 when the preference is missing, and the lookups below then use 0.
    idEmpresaExpositor = objSharedPreferences.getInt("expositor_id_empresa", 0);
    idEdicao = objSharedPreferences.getInt("id_edicao", 0);

    DbAdapterEdicao objDbAdapterEdicao = new DbAdapterEdicao(this.getActivity().getBaseContext());
    objDbAdapterEdicao.open();

    // Must be assigned before initViews, because initViews calls getValor on this object.
    objEdicao = objDbAdapterEdicao.buscaEdicaoPorId(idEdicao);
    objDbAdapterEdicao.close();

    // Runs before the contract lookup and the state branches, since those branches set the view
    // fields bound here.
    initViews();

    DbAdapterContrato objDbAdapterContrato = new DbAdapterContrato(this.getActivity().getBaseContext());
    objDbAdapterContrato.open();
    // When this returns null, the whole block below is skipped and the layout stays as inflated,
    // with the form and both payment buttons shown.
    objContrato = objDbAdapterContrato.buscaContratoEdicao(idEmpresaExpositor, idEdicao);
    objDbAdapterContrato.close();

    if (objContrato != null) {

      // cortesia
      if (objContrato.getCortesia()) {

        // Courtesy contracts need no payment, so the form and payment buttons are hidden and only
        // the access-data button is offered.
        textViewConfirmeDados.setVisibility(View.GONE);
        textViewCortesia.setVisibility(View.VISIBLE);
        buttonAcessoDados.setVisibility(View.VISIBLE);
        buttonPagamentoBoleto.setVisibility(View.GONE);
        buttonPagamentoPaypal.setVisibility(View.GONE);
        editTextNome.setEnabled(false);
        editTextNome.setVisibility(View.GONE);
        editTextEmail.setEnabled(false);
        editTextEmail.setVisibility(View.GONE);
        editTextTelefone.setEnabled(false);
        editTextTelefone.setVisibility(View.GONE);
      } else {

        // verifica se foi gerado boleto/paypal, mudando o layout da tela
        // id_status_pagamento : 1-pendente / 2-pago
        if (objContrato.getIdStatusPagamento() == 1) {

          // Compares the stored form of payment with the code Constantes gives for boleto, the
          // same code sent to the web service by the boleto button.
          if (objContrato.getIdFormaPagamento() ==
              Constantes.getArrFormasPagamento(Constantes.getFormaPagamentoBoleto())) {

            // boleto
            buttonPagamentoBoleto.setBackgroundResource(R.drawable.shape_button_cinza);
            buttonPagamentoBoleto.setEnabled(false);
            buttonPagamentoBoleto.setVisibility(View.GONE);
            buttonPagamentoPaypal.setBackgroundResource(R.drawable.shape_button_cinza);
            buttonPagamentoPaypal.setEnabled(false);
            buttonPagamentoPaypal.setVisibility(View.GONE);
            buttonCopiarLinhaDigitavel.setVisibility(View.VISIBLE);
            editTextNome.setEnabled(false);
            editTextNome.setVisibility(View.GONE);
            editTextEmail.setEnabled(false);
            editTextEmail.setVisibility(View.GONE);
            editTextTelefone.setEnabled(false);
            editTextTelefone.setVisibility(View.GONE);
            textViewConfirmeDados.setVisibility(View.GONE);
            textViewAguardandoPagamentoBoleto.setVisibility(View.VISIBLE);
            textViewPagamentoRecebido.setVisibility(View.GONE);
            textViewMsgLinhaDigitavel.setVisibility(View.VISIBLE);
            // This is the text the copy button later places on the clipboard.
            textViewLinhaDigitavel.setText(objContrato.getLinhaDigitavelBoleto());
            textViewLinhaDigitavel.setVisibility(View.VISIBLE);

          } else if (objContrato.getIdFormaPagamento() ==
                     Constantes.getArrFormasPagamento(Constantes.getFormaPagamentoPaypal())) {

            // paypal
            buttonPagamentoBoleto.setBackgroundResource(R.drawable.shape_button_cinza);
            buttonPagamentoBoleto.setEnabled(false);
            buttonPagamentoBoleto.setVisibility(View.GONE);
            // The PayPal button stays visible and enabled so the user can return to payment, and
            // because a contract exists its click opens ActivityPaypal directly.
            buttonPagamentoPaypal.setVisibility(View.VISIBLE);
            editTextNome.setEnabled(false);
            editTextNome.setVisibility(View.GONE);
            editTextEmail.setEnabled(false);
            editTextEmail.setVisibility(View.GONE);
            editTextTelefone.setEnabled(false);
            editTextTelefone.setVisibility(View.GONE);
            textViewConfirmeDados.setVisibility(View.GONE);
            textViewAguardandoPagamentoPaypal.setVisibility(View.VISIBLE);
            textViewPagamentoRecebido.setVisibility(View.GONE);
            textViewMsgLinhaDigitavel.setVisibility(View.GONE);
            textViewLinhaDigitavel.setVisibility(View.GONE);
          }

          // inicia um serviço para verificar se o pagamento foi recebido
          if (!Util.isMyServiceRunning(getActivity(), ServicoVerificacaoPagamento.class)) {

            Intent intServicoVerificacaoPagamento =
                new Intent(getActivity(), ServicoVerificacaoPagamento.class);

            getActivity().startService(intServicoVerificacaoPagamento);
          }
        } else if (objContrato.getIdStatusPagamento() == 2) {

          // Unlike the courtesy case, the paid layout keeps the buttons and fields visible: the
          // buttons are greyed and disabled, and the fields are disabled but show the saved data.
          buttonPagamentoBoleto.setBackgroundResource(R.drawable.shape_button_cinza);
          buttonPagamentoBoleto.setEnabled(false);

          buttonPagamentoPaypal.setBackgroundResource(R.drawable.shape_button_cinza);
          buttonPagamentoPaypal.setEnabled(false);

          buttonAcessoDados.setVisibility(View.VISIBLE);

          editTextNome.setEnabled(false);
          editTextEmail.setEnabled(false);
          editTextTelefone.setEnabled(false);

          textViewConfirmeDados.setVisibility(View.GONE);
          textViewAguardandoPagamentoBoleto.setVisibility(View.GONE);
          textViewPagamentoRecebido.setVisibility(View.VISIBLE);
        }
      }
    }

    return viewFragment;
  }

  /**
   * Binds every view, fills the form from preferences and then installs the click handlers. It
   * needs objEdicao to be loaded first.
   */
  private void initViews() {

    textViewConfirmeDados =
        viewFragment.findViewById(R.id.textViewConfirmeDados);
    textViewAguardandoPagamentoBoleto =
        viewFragment.findViewById(R.id.textViewAguardandoPagamentoBoleto);
    textViewAguardandoPagamentoPaypal =
        viewFragment.findViewById(R.id.textViewAguardandoPagamentoPaypal);
    textViewPagamentoRecebido =
        viewFragment.findViewById(R.id.textViewPagamentoRecebido);
    textViewMsgLinhaDigitavel =
        viewFragment.findViewById(R.id.textViewMsgLinhaDigitavel);
    textViewMensagemErro =
        viewFragment.findViewById(R.id.textViewMensagemErro);
    textViewLinhaDigitavel =
        viewFragment.findViewById(R.id.textViewLinhaDigitavel);
    textViewCortesia =
        viewFragment.findViewById(R.id.textViewCortesia);
    textViewSolicitacaoRealizada =
        viewFragment.findViewById(R.id.textViewSolicitacaoRealizada);
    textViewValor =
        viewFragment.findViewById(R.id.textViewValor);

    if (objEdicao.getValor() != null) {

      // Going through toString gives an exact BigDecimal. The default-locale currency format then
      // renders it, so 150.5 under a Brazilian Portuguese locale becomes something like R$ 150,50.
      BigDecimal valorEdicao = new BigDecimal(objEdicao.getValor().toString());
      String valor = NumberFormat.getCurrencyInstance().format(valorEdicao);
      // Substitutes the #valor# placeholder in the layout text; when the edition has no value, the
      // placeholder text is left as it is.
      textViewValor.setText(textViewValor.getText().toString().replace("#valor#", valor));
    }

    editTextNome = viewFragment.findViewById(R.id.editTextNome);
    editTextNome.setText(objSharedPreferences.getString("expositor_nome", ""));
    editTextEmail = viewFragment.findViewById(R.id.editTextEmail);
    editTextEmail.setText(objSharedPreferences.getString("expositor_email", ""));
    editTextTelefone = viewFragment.findViewById(R.id.editTextTelefone);
    // The mask listener is attached before setText, so the stored phone number also passes through
    // the mask.
    editTextTelefone.addTextChangedListener(Mascara.insert("(##)#####-####", editTextTelefone));
    editTextTelefone.setText(objSharedPreferences.getString("expositor_telefone", ""));

    buttonPagamentoBoleto =
        viewFragment.findViewById(R.id.buttonPagamentoBoleto);
    buttonPagamentoPaypal =
        viewFragment.findViewById(R.id.buttonPagamentoPaypal);
    buttonCopiarLinhaDigitavel =
        viewFragment.findViewById(R.id.buttonCopiarLinhaDigitavel);
    buttonAcessoDados =
        viewFragment.findViewById(R.id.buttonAcessoDados);

    // Called last, after every button field has been found, so no handler is set on a null
    // reference.
    setOnClicks();
  }

  private void setOnClicks() {

    buttonPagamentoBoleto.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Validation also writes the form data to the local company record, so a valid click saves
        // the data before the purchase request is made.
        if (validacaoFormulario(v)) {

          objWs.rodarWsCompraColetor(
              getActivity(),
              viewFragment,
              textViewMensagemErro,
              Constantes.getArrFormasPagamento(Constantes.getFormaPagamentoBoleto()));
        }
      }
    });

    // With an existing contract the click skips validation and goes straight to the PayPal screen.
    // Without one, it validates and saves the data, then requests a purchase with the PayPal code.
    buttonPagamentoPaypal.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // inicia activity para conectar na api paypal
        if (objContrato != null) {

          Intent intActivityPaypal = new
              Intent(getActivity().getBaseContext(), ActivityPaypal.class);

          // The request is started from the activity, not the fragment, so the result of request
          // 15 is delivered to the host activity's onActivityResult.
          getActivity().startActivityForResult(intActivityPaypal, 15);
        } else if (validacaoFormulario(v)) {

          objWs.rodarWsCompraColetor(
              getActivity(),
              viewFragment,
              textViewMensagemErro,
              Constantes.getArrFormasPagamento(Constantes.getFormaPagamentoPaypal()));
        }
      }
    });

    buttonCopiarLinhaDigitavel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Copies whatever the line label currently shows, which is the contract's boleto line in
        // the pending-boleto layout.
        ClipboardManager clipboard = (ClipboardManager) getActivity()
            .getSystemService(Context.CLIPBOARD_SERVICE);

        // The first argument is only the clip's label; the copied content is the second argument.
        ClipData clip = ClipData.newPlainText("linha digitável", textViewLinhaDigitavel.getText().toString());

        clipboard.setPrimaryClip(clip);

        Toast toast = Toast.makeText(getActivity(), "Copiado!", Toast.LENGTH_SHORT);
        toast.show();
      }
    });

    buttonAcessoDados.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // A contract is required here; the button itself is made visible only in the courtesy and
        // paid layouts.
        if (objContrato != null) {

          Intent intent = new Intent(FragmentSolicitarDados.this
              .getActivity().getBaseContext(), ActivityWebView.class);

          getActivity().startActivity(intent);
        }
      }
    });
  }

  /**
   * Checks name, e-mail and phone in that order. The first empty field shows a red snackbar and
   * returns false without saving. Only an exactly empty string fails, so a field holding just
   * spaces passes. On success it writes the three values to the local company row and returns
   * true, so callers rely on it both as a check and as a save.
   */
  private boolean validacaoFormulario(View v) {

    if (editTextNome.getText().toString().equals("")) {

      Util.snackbarVermelho(getActivity(), v, "O campo 'nome' não pode ser vazio. Verifique");

      return false;
    } else if (editTextEmail.getText().toString().equals("")) {

      Util.snackbarVermelho(getActivity(), v, "O campo 'e-mail' não pode ser vazio. Verifique");

      return false;
    } else if (editTextTelefone.getText().toString().equals("")) {

      Util.snackbarVermelho(getActivity(), v, "O campo 'telefone' não pode ser vazio. Verifique");

      return false;
    }

    // sucesso
    Empresa objEmpresa = new Empresa();
    // The company id comes from the session and is 0 when the preference was missing.
    objEmpresa.setIdEmpresa(idEmpresaExpositor);
    objEmpresa.setNome(editTextNome.getText().toString());
    objEmpresa.setEmail(editTextEmail.getText().toString());
    objEmpresa.setTelefone(editTextTelefone.getText().toString());

    DbAdapterEmpresa objDbAdapterEmpresa = new DbAdapterEmpresa(this.getActivity().getBaseContext());
    objDbAdapterEmpresa.open();
    // The adapter is opened just for this write and closed right after, the same pattern used for
    // the edition and contract lookups.
    objDbAdapterEmpresa.editarEmpresa(objEmpresa);
    objDbAdapterEmpresa.close();

    return true;
  }
}
