/*
 * Holds static and instance helpers for the app's screens. They format timestamps, check
 * connectivity, describe the device, and show coloured snackbars. They also store the signed-in
 * company and the chosen event in the "sessao" SharedPreferences file, build event, question and
 * report cards, and draw pie charts from answer counts. Event cards write the chosen event to
 * "sessao", open the drawer screen, and start the background services through rodaServices.
 * montarCardsRelatorioPerguntas hands each question's answer counts to montarPieChart.
 */
package br.com.zenvebex.bcsbeeper.classes_uteis;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.ActivityNavigationDrawer;
import br.com.zenvebex.bcsbeeper.ActivitySelecionarEvento;
import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterSpinnerRespostas;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Edicao;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Pergunta;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoBuscaContrato;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoSincronizacaoLeiturasPerguntas;
import br.com.zenvebex.bcsbeeper.classes_services.ServicoVerificacaoPagamento;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    public static String TAG = ">>>>>> DEBUG";

    /**
     * Set only inside an event card's click handler, so it stays null until a card is tapped.
     */
    private SharedPreferences objSharedPreferences;

    /**
     * Pattern "yyyy-MM-dd HH:mm:ss" in the device's default time zone and locale; the Calendar
     * only wraps the current instant, so the result equals formatting new Date() directly.
     */
    public static String getDataHoraAtual() {
        Date dataAtual = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataAtual);
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(cal.getTime());
    }

    /**
     * Same instant as getDataHoraAtual, but every separator is a hyphen, so the result contains no
     * spaces or colons.
     */
    public static String getDataHoraAtualUnderline() {
        Date dataAtual = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataAtual);
        return (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")).format(cal.getTime());
    }

    /**
     * Reports true only when there is an active network that is both available and connected.
     * getActiveNetworkInfo returns null when there is no default network, and the null check comes
     * first so the later calls are never made on null.
     */
    public static Boolean verificaConexao(Context context) {
        Boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    /**
     * Blocks the calling thread until one ping to a fixed host finishes. Exit code 0 means a reply
     * came back. Any other code, an interrupt, or a failure to start the process all give false.
     */
    public boolean executeCommand(){
        Runtime runtime = Runtime.getRuntime();
        try
        {
            Process processoPing = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int codigoSaida = processoPing.waitFor();
            Log.d(TAG, "mExitValue: " + codigoSaida);
            if(codigoSaida==0){
                return true;
            }else{
                return false;
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Log.d(TAG, "Exceção de PING1: " + e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.d(TAG, "Exceção de PING2: " + e);
        }
        return false;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for the device as the platform reports it.
     */
    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Skips repeating the manufacturer when the model already starts with it; the check is
     * case-sensitive. Manufacturer "Google" with model "Pixel" gives "Google Pixel", while model
     * "Google Pixel" alone also gives "Google Pixel".
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after any whitespace and leaves every other
     * character unchanged. "samsung galaxy" becomes "Samsung Galaxy". Null or empty input is
     * returned as is.
     */
    private static String capitalize(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        char[] arr = string.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";

        for (char c : arr) {
            // Non-letters such as digits do not reset the flag, so in "1st" the "s" is the one
            // upper-cased.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }

            phrase += c;
        }

        return phrase;
    }

    /**
     * Builds "Android <release>" and appends " - <NAME> - sdk=<n>" for each VERSION_CODES constant
     * whose value equals the running SDK_INT, so the name of the current API level is found by
     * reflection.
     */
    public static String getDeviceOs() {

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Android ").append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the Object argument is ignored. A field that cannot be
                // read as an int throws, is caught, and keeps -1, which never matches SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                strBuilder.append(" - ").append(fieldName).append(" - ").append("sdk=").append(fieldValue);
            }
        }

        return strBuilder.toString();
    }

    /**
     * Colours only the snackbar's message TextView, not the whole bar. Context.getColor(int) needs
     * API 23 or later. The yellow and blue variants below differ only in the colour resource.
     */
    public static void snackbarVermelho(Activity activity, View viewFixo, String texto) {
        Snackbar snackbar = Snackbar.make(viewFixo, texto, Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setBackgroundColor(activity.getBaseContext().getColor(R.color.vermelhoBcs));
        snackbar.show();
    }
    public static void snackbarAmarelo(Activity activity, View viewFixo, String texto) {
        Snackbar snackbar = Snackbar.make(viewFixo, texto, Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setBackgroundColor(activity.getBaseContext().getColor(R.color.amareloBcs));
        snackbar.show();
    }
    public static void snackbarAzul(Activity activity, View viewFixo, String texto) {
        Snackbar snackbar = Snackbar.make(viewFixo, texto, Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setBackgroundColor(activity.getBaseContext().getColor(R.color.azulBcs));
        snackbar.show();
    }

    /**
     * The commit is synchronous, so the expositor values are on disk before the event selection
     * screen starts and reads them.
     */
    public void entrarUsuario(Empresa empresa, Activity activity, boolean primeiroLogin, View viewFixo) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("sessao", Context.MODE_PRIVATE).edit();
        // The remove is queued in the same editor as the put for the same key; the later put
        // replaces it, so the new id is kept.
        editor.remove("expositor_id_empresa");
        editor.putInt("expositor_id_empresa", empresa.getIdEmpresa());
        editor.putString("expositor_cnpj", empresa.getCnpj());
        editor.putString("expositor_razao_social", empresa.getRazaoSocial());
        editor.putString("expositor_nome_fantasia", empresa.getNomeFantasia());
        editor.putString("expositor_nome", empresa.getNome());
        editor.putString("expositor_email", empresa.getEmail());
        editor.putString("expositor_telefone", empresa.getTelefone());
        editor.commit();

        // Only a first login copies the company into the local database; later logins rely on the
        // row already being there.
        if (primeiroLogin) {
            DbAdapterEmpresa dbEmpresa = new DbAdapterEmpresa(activity.getBaseContext());
            dbEmpresa.open();
            dbEmpresa.inserirEmpresa(empresa);
            dbEmpresa.close();
        }

        Intent intent = new Intent(activity.getBaseContext(), ActivitySelecionarEvento.class);
        activity.startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from event selection
        // does not return to it.
        activity.finish();
    }

    /**
     * Clears the container first, so calling this again replaces the cards instead of adding
     * duplicates. The list passed in must stay unchanged while the cards exist, because each click
     * handler looks up its event by position.
     */
    public void montarCardsEventos(final Activity activity, final ArrayList<Edicao> arrListEdicoes) {
        LinearLayout linearLayoutCardsEventos = activity.findViewById(R.id.linearLayoutCardsEventos);
        linearLayoutCardsEventos.removeAllViews();
        SimpleDateFormat formatoAnoMesDia = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatoDiaMesAno = new SimpleDateFormat("dd/MM/yyyy");
        for (int i = 0; i < arrListEdicoes.size(); i++) {
            View cardLayout = activity.getLayoutInflater().inflate(R.layout.activity_selecionar_evento_card, linearLayoutCardsEventos, false);
            // The card's position is stored as its tag; the click handler reads it back to pick
            // the matching Edicao from the captured list.
            cardLayout.setTag(i);
            TextView textViewNomeEvento = cardLayout.findViewById(R.id.textViewNomeEvento);
            textViewNomeEvento.setText(arrListEdicoes.get(i).getEdicao());
            TextView textViewDescricao = cardLayout.findViewById(R.id.textViewDescricao);

            // Turns the stored yyyy-MM-dd dates into dd/MM/yyyy, so "2020-03-05" becomes "De
            // 05/03/2020 a ...". If either date fails to parse, the description keeps its layout
            // text.
            try {
                textViewDescricao.setText("De " + formatoDiaMesAno.format(formatoAnoMesDia.parse(arrListEdicoes.get(i).getDataInicioFeira())) + " a " +
                                          formatoDiaMesAno.format(formatoAnoMesDia.parse(arrListEdicoes.get(i).getDataFimFeira())));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The read count appears only when the event has at least one read; otherwise the view
            // keeps the visibility set in the layout.
            if (arrListEdicoes.get(i).getArrLeituras() != null) {
                if (arrListEdicoes.get(i).getArrLeituras().size() > 0) {
                    TextView textViewLeiutrasInfo = cardLayout.findViewById(R.id.textViewLeiturasInfo);
                    textViewLeiutrasInfo.setText(arrListEdicoes.get(i).getArrLeituras().size() + " leitura(s)");
                    textViewLeiutrasInfo.setVisibility(View.VISIBLE);
                }
            }
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the event's id, name, dates and organiser, then looks up the contract
                    // of the signed-in company for that event. It uses expositor_id_empresa, which
                    // falls back to 0 when no login was saved.
                    int p = (Integer) v.getTag();
                    objSharedPreferences = activity.getSharedPreferences("sessao", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = objSharedPreferences.edit();
                    editor.putInt("id_edicao",  arrListEdicoes.get(p).getIdEdicao());
                    editor.putString("edicao",  arrListEdicoes.get(p).getEdicao());
                    editor.putString("data_inicio_feira",  arrListEdicoes.get(p).getDataInicioFeira());
                    editor.putString("data_fim_feira",  arrListEdicoes.get(p).getDataFimFeira());
                    editor.putInt("organizador_id_empresa",  arrListEdicoes.get(p).getIdEmpresa());

                    DbAdapterContrato dbContrato = new DbAdapterContrato(activity);
                    dbContrato.open();
                    Contrato contrato = dbContrato.buscaContratoEdicao(objSharedPreferences.getInt("expositor_id_empresa", 0), arrListEdicoes.get(p).getIdEdicao());
                    dbContrato.close();

                    // The previous event's contract and payment form are cleared first.
                    editor.remove("id_contrato").remove("id_forma_pagamento").remove("forma_pagamento");
                    // With no contract, the three contract keys stay removed. With a contract but
                    // no payment form, only id_contrato is written.
                    if (contrato != null) {
                        editor.putInt("id_contrato",  contrato.getIdContrato());
                        if (contrato.getIdFormaPagamento() != null) {
                            editor.putInt("id_forma_pagamento",  contrato.getIdFormaPagamento());
                            editor.putString("forma_pagamento", Constantes.getArrFormasPagamento(contrato.getIdFormaPagamento().intValue()));
                        }
                    }

                    // The commit runs before the next activity starts, so it reads the new event
                    // and contract values.
                    editor.commit();
                    Intent intent = new Intent(activity.getBaseContext(), ActivityNavigationDrawer.class);
                    activity.finish();
                    activity.startActivity(intent);

                    // The services start after the new screen is requested, so they work with the
                    // event just saved in "sessao".
                    Util.rodaServices(activity);

                }
            });
            linearLayoutCardsEventos.addView(cardLayout);
        }
    }

    /**
     * Only questions with a non-empty answer list get a card, so the returned spinners may be
     * fewer than the questions. They are in card order, and each spinner's tag holds its question
     * id, so callers can pair each selection with its question.
     */
    public ArrayList<Spinner> montarCardsQuestionario(Activity activity, LinearLayout linearLayoutCardsTabPerguntas, ArrayList<Pergunta> arrListPerguntas){
        ArrayList<Spinner> arrListSpinnersRespostas = new ArrayList<>();
        for (int i = 0; i < arrListPerguntas.size(); i++) {
            if (arrListPerguntas.get(i).getArrRespostas() != null) {
                if (arrListPerguntas.get(i).getArrRespostas().size() > 0) {
                    View cardLayout = activity.getLayoutInflater().inflate(R.layout.activity_responder_perguntas_card, linearLayoutCardsTabPerguntas, false);
                    cardLayout.setTag(i);
                    TextView textViewTituloPergunta = cardLayout.findViewById(R.id.textViewtituloPergunta);
                    textViewTituloPergunta.setText(arrListPerguntas.get(i).getPergunta());
                    Spinner spinnerRespostas = cardLayout.findViewById(R.id.spinnerRespostas);
                    spinnerRespostas.setTag(arrListPerguntas.get(i).getIdPergunta());
                    AdapterSpinnerRespostas spinAdapter = new
                            AdapterSpinnerRespostas(activity.getBaseContext(), arrListPerguntas.get(i).getArrRespostas());
                    spinnerRespostas.setAdapter(spinAdapter);
                    arrListSpinnersRespostas.add(spinnerRespostas);
                    linearLayoutCardsTabPerguntas.addView(cardLayout);
                }
            }
        }
        return arrListSpinnersRespostas;
    }

    /**
     * Only questions with answers get a chart. The database is opened and closed once per question
     * to fetch its answer-to-count map. The returned list is never filled here.
     */
    public ArrayList<Spinner> montarCardsRelatorioPerguntas(final Activity activity, final LinearLayout linearLayoutCardsRelatoriosPerguntas, ArrayList<Pergunta> arrListPerguntas){
        ArrayList<Spinner> arrListSpinnersRespostas = new ArrayList<>();
        for (int i = 0; i < arrListPerguntas.size(); i++) {
            if (arrListPerguntas.get(i).getArrRespostas() != null) {
                if (arrListPerguntas.get(i).getArrRespostas().size() > 0) {
                    View cardLayout = activity.getLayoutInflater().inflate(R.layout.fragment_relatorios_perguntas_card, linearLayoutCardsRelatoriosPerguntas, false);
                    TextView textViewTituloPergunta = cardLayout.findViewById(R.id.textViewTituloPergunta);
                    textViewTituloPergunta.setText(arrListPerguntas.get(i).getPergunta());
                    PieChart pieChartPergunta = cardLayout.findViewById(R.id.pieChartPergunta);

                    DbAdapterLeitura dbLeituras = new DbAdapterLeitura(activity.getBaseContext());
                    dbLeituras.open();

                    // The question id is unboxed with intValue, so a null id throws here.
                    HashMap<String,Integer> hashMapRespostas = dbLeituras.buscaListaLeituraPerguntaResposta(arrListPerguntas.get(i).getIdPergunta().intValue());
                    dbLeituras.close();
                    montarPieChart(pieChartPergunta, hashMapRespostas, "fragment_relatorios");
                    linearLayoutCardsRelatoriosPerguntas.addView(cardLayout);
                }
            }
        }
        return arrListSpinnersRespostas;
    }

    /**
     * The labels and counts are read in the same loop, so the two lists stay aligned even though
     * HashMap order is unspecified. The loop also sums all counts, so {"Sim":3,"Não":2} gives
     * slices of 3 and 2 and a total of 5.
     */
    public void montarPieChart(PieChart pieChart, HashMap<String,Integer> hashMapRespostas, String telaAtual) {
        ArrayList<String> arrListMensagens = new ArrayList<>();
        ArrayList<Integer> arrListValores = new ArrayList<>();
        Integer contaLeiturasPergunta = 0;
        for (Map.Entry me : hashMapRespostas.entrySet()) {
            arrListMensagens.add((String)me.getKey());
            arrListValores.add((Integer)me.getValue());
            contaLeiturasPergunta += (Integer)me.getValue();
        }

        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < arrListMensagens.size(); i++) {
            entries.add(new PieEntry(arrListValores.get(i), arrListMensagens.get(i)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "Leituras realizadas");
        // Slices take these colours in order; the chart library reuses the list from the start
        // when there are more slices than colours.
        dataSet.setColors(Util.rgb("#2ecc71"), Util.rgb("#f1c40f"), Util.rgb("#e74c3c"), Util.rgb("#3498db"), Util.rgb("#FFA726"), Util.rgb("#42A5F5"), Util.rgb("#66BB6A"),
                Util.rgb("#78909C"), Util.rgb("#8D6E63"), Util.rgb("#66BB6A"), Util.rgb("#FFCA28"));
        dataSet.setValueFormatter(new IntegerFormatter());

        PieData pieData = new PieData(dataSet);
        pieData.setValueTextSize(15f);

        pieChart.setData(pieData);
        // Only the "fragment_geral" screen shows centre text. The total from the example above
        // would read "5\nLeituras", and a total of 0 shows the waiting message instead. Other
        // screen names get no centre text.
        if ("fragment_geral".equals(telaAtual)) {
            if (contaLeiturasPergunta > 0) {
                pieChart.setCenterText(contaLeiturasPergunta + "\n" +"Leituras");
                pieChart.setCenterTextSize(30f);
                pieChart.setDrawCenterText(true);
            } else {
                pieChart.setCenterText("Aguardando a primeira leitura");
                pieChart.setCenterTextSize(20f);
                pieChart.setDrawCenterText(true);
                pieChart.setDrawSlicesUnderHole(true);
            }
        }
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        // invalidate forces a redraw with the new data; the Y animation above also redraws while
        // it runs.
        pieChart.invalidate();

    }

    /**
     * Returns every "sessao" entry as "key  ->  value" lines, each followed by a blank line. Only
     * Boolean, Float, Integer, Long and String values are written, so a string-set entry produces
     * no line.
     */
    public String buscaValoresSessao(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sessao", Context.MODE_PRIVATE);
        Map<String,?> todosPreferences = sharedPreferences.getAll();

        StringBuilder phrase = new StringBuilder("");

        for (String chave : todosPreferences.keySet()) {
            Object valor = todosPreferences.get(chave);

            if (valor instanceof Boolean) {
                phrase.append(chave + "  ->  " + valor + "\n\n");
            }

            if (valor instanceof Float) {
                phrase.append(chave + "  ->  " + valor + "\n\n");
            }

            if (valor instanceof Integer) {
                phrase.append(chave + "  ->  " + valor + "\n\n");
            }

            if (valor instanceof Long) {
                phrase.append(chave + "  ->  " + valor + "\n\n");
            }

            if (valor instanceof String) {
                phrase.append(chave + "  ->  " + valor + "\n\n");
            }
        }

        return phrase.toString();
    }

    /**
     * Matches by fully qualified class name against the services the ActivityManager lists for
     * this app; true on the first match.
     */
    public static boolean isMyServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the three services is started only if it is not already listed as running, so
     * repeated calls do not send extra start requests for a service that is running.
     */
    public static void rodaServices(Activity activity) {
        if (isMyServiceRunning(activity, ServicoBuscaContrato.class) == false) {
            activity.startService(new Intent(activity.getBaseContext(), ServicoBuscaContrato.class));
        }
        if (isMyServiceRunning(activity, ServicoVerificacaoPagamento.class) == false) {
            activity.startService(new Intent(activity.getBaseContext(), ServicoVerificacaoPagamento.class));
        }
        if (isMyServiceRunning(activity, ServicoSincronizacaoLeiturasPerguntas.class) == false) {
            activity.startService(new Intent(activity.getBaseContext(), ServicoSincronizacaoLeiturasPerguntas.class));
        }
    }

    /**
     * Parses the hex digits after removing '#' and keeps the low 24 bits as red, green and blue,
     * always fully opaque. "#2ecc71" gives r=46, g=204, b=113. An eight-digit value loses its top
     * byte.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the text, encoded with the platform default
     * charset, or null if the algorithm is unavailable.
     */
    public static String MD5(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(texto.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 always gives three hex digits, and substring(1,3) keeps the
                // last two, so byte 0x0a becomes "10a" and then "0a" with its leading zero.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static boolean validaCodigoCracha(String valorLeitura) {
        return true;
    }
}
