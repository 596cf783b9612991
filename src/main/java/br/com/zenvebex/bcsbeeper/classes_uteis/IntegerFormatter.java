package br.com.zenvebex.bcsbeeper.classes_uteis;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Formats chart values and axis labels as whole numbers with grouping separators.
 */
public class IntegerFormatter implements IValueFormatter, IAxisValueFormatter {


    //DECLARAÇÃO DE VARIÁVEIS
    //***********************************************************************************************************************
    //***********************************************************************************************************************
    //Define o formatador como um DecimalFormat (Formata números decimais)
    protected DecimalFormat mFormat;

    //CONSTRUTORES
    //***********************************************************************************************************************
    //***********************************************************************************************************************
    public IntegerFormatter(){
        // Rounds to whole numbers with a grouping separator; 1234.6 shows as "1,235" in an English
        // locale, and the separator follows the default locale.
        this.mFormat = new DecimalFormat("###,###,##0"); //Define o formato de exibição do DecimalFormat (Sem decimais)
    }

    /**
     * The given format is used as it is, so decimals are possible here even though the class name
     * says integer.
     */
    public IntegerFormatter(DecimalFormat _format){
        this.mFormat = _format;
    }


    //MÉTODOS UTILIZADOS PELO IVALUEFORMATTER E/OU IAXISFORMATTER
    //***********************************************************************************************************************
    //***********************************************************************************************************************
    @Override
    //Método utilizado para formatar os valores a serem exibidos na unidade
    public String getFormattedValue(
            float _value,
            Entry _entry,
            int _dataSetIndex,
            ViewPortHandler _viewPortHandler) {
        return mFormat.format(_value);
    }


    /**
     * Same formatting as above, for axis labels.
     */
    @Override
    //Método utilizado para formatar os valores a serem exibidos nos eixos dos gráficos
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }


    //Retorna a quantidade de dígitos decimais
    public int getDecimalDigits() { return 1; }

}
