/*
 * Shows the test results from the stored score history as three charts: a pie of right versus
 * wrong answers with the latest grade in its center, one bar per attempt coloured by grade, and a
 * line chart of right and wrong answers per attempt. onCreate binds the views and hides the
 * message section and buttons unless the launching intent sets visible to true. It then wires the
 * buttons and starts a background task. That task reads the rows once, filling the shared lists
 * and fields that the three plotting methods later read on the UI thread. When no row exists, a
 * dialog sends the user back to the main screen.
 */
package com.caldelio.pruebapsicolgicavmt.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.caldelio.pruebapsicolgicavmt.MainActivity;
import com.caldelio.pruebapsicolgicavmt.R;
import com.caldelio.pruebapsicolgicavmt.dao.RendimientoDao;
import com.caldelio.pruebapsicolgicavmt.database.ExamenDbHelper;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class ResultadosPrueba extends AppCompatActivity {

    PieChartView pastelGraf;
    ColumnChartView barrasGraf;
    LineChartView lineaGraf;
    LinearLayout layoutVisible;//layout visible
    TextView txtMensaje, txtConsejo;
    CardView btnReiniciar, btnIrAMenu;
    boolean visible;
    /**
     * Pie slices: exactly two, the last row's right answers then wrong answers, added after the
     * cursor loop ends.
     */
    List<SliceValue>values=new ArrayList<>();
    PieChartData data;
    ColumnChartData dataBarra;
    LineChartData dataLinea;
    ProgressDialog progress;
    /**
     * One date label per row, keyed by the row's position so it matches the x of the bars and line
     * points; its size also sets the line chart's right edge.
     */
    List<AxisValue>axisFechas=new ArrayList<>();
    /**
     * One single-bar column per row, in cursor order.
     */
    List<Column>columns=new ArrayList<>();
    /**
     * Holds two lines once loading succeeds: right answers first, then wrong answers.
     */
    List<Line>lineas=new ArrayList<>();
    /**
     * Grade of the last row read; it stays 0.0 from init until the loop overwrites it.
     */
    Double notaFinal;
    ExamenDbHelper dbHelper;
    SQLiteDatabase db;
    /**
     * Right plus wrong answers of the last row, used as the top of the line chart's viewport.
     */
    private float totalPreguntas;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }
        // Defaults to false, so an intent without this extra shows only the charts.
        visible=getIntent().getBooleanExtra("visible", false);
        setTitle(R.string.app_name);
        setContentView(R.layout.activity_resultados_prueba);
        init();
        if(visible==false){
            layoutVisible.setVisibility(View.GONE);
            btnReiniciar.setVisibility(View.GONE);
            btnIrAMenu.setVisibility(View.GONE);
        }
        eventosBotones();
        procesoEnSegundoPlano();
    }


    private void init(){
        pastelGraf=findViewById(R.id.pastelGraf);
        barrasGraf=findViewById(R.id.notasGrafico);
        layoutVisible=findViewById(R.id.seccionVisible);
        txtMensaje=findViewById(R.id.txtResultadosMensaje);
        txtConsejo=findViewById(R.id.txtResultadosConsejo);
        btnIrAMenu=findViewById(R.id.btnResultadoIrAlMenu);
        btnReiniciar=findViewById(R.id.btnResultadoReiniciar);
        lineaGraf=findViewById(R.id.resultadoGrafico);
        notaFinal=0.0;
        scrollView=findViewById(R.id.scrollResultados);
    }

    private void eventosBotones(){
        //eventos de los botones
        btnReiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the test again and removes this screen from the back stack.
                Intent reiniciar=new Intent(ResultadosPrueba.this, PruebaActivity.class);
                startActivity(reiniciar);
                finish();
            }
        });

        btnIrAMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentIrAlMenu=new Intent(ResultadosPrueba.this, MainActivity.class);
                startActivity(intentIrAlMenu);
                finish();
            }
        });
    }


    /**
     * Loads data off the main thread behind a spinner that cannot be cancelled; the lists are
     * filled in doInBackground and read only in onPostExecute, after the spinner is dismissed.
     */
    private void procesoEnSegundoPlano(){
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected void onPreExecute() {
                progress= new ProgressDialog(ResultadosPrueba.this);
                progress.setTitle("Espere un momento");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Graficando resultados...");
                progress.setCancelable(false);
                progress.setMax(100);
                progress.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean exito;
                // The database is opened here on the worker thread and closed in finally, whether
                // the query succeeded or threw.
                dbHelper=new ExamenDbHelper(ResultadosPrueba.this);
                try{
                    db=dbHelper.getReadableDatabase();
                    // Column 0 is read as right answers, 1 as wrong answers, 2 as the date label
                    // and 3 as the grade.
                    Cursor c= RendimientoDao.seleccionarNotasPrueba(db);//cursor con la informacion de los pastel
                    if(c.moveToFirst()){
                        int posicionX=0;
                        List<PointValue>puntosBuenas=new ArrayList<>();//lista que guarda los puntos del eje y
                        List<PointValue>puntosMalas=new ArrayList<>();//lista que guarda los puntos del eje y
                        float buenas,malas;
                        do{
                            int color;
                            // Grades of 7 or more get a green bar and lower grades a red one; e.g.
                            // 6.9 is red and 7.0 is green.
                            if(c.getDouble(3)>=7){
                                color=getResources().getColor(R.color.verde);
                            }else{
                                color=getResources().getColor(R.color.rojo);
                            }
                            // The bar label is the grade's Java double text, e.g. 7.5 shows "7.5"
                            // and 8 shows "8.0".
                            char[] labels=String.valueOf(c.getDouble(3)).toCharArray();
                            List<SubcolumnValue> columnsValues = new ArrayList<>();//subcolumnas
                            columnsValues.add(new SubcolumnValue((float) c.getDouble(3), color).setLabel(labels));
                            Column columna = new Column(columnsValues);
                            columna.setHasLabels(true);
                            columns.add(columna);
                            // The x position posicionX is the row index, so bars, line points and
                            // date labels all line up by row order from the cursor.
                            axisFechas.add(new AxisValue(posicionX,c.getString(2).toCharArray()));
                            // Overwritten on each row, so after the loop it holds the last row's
                            // grade, which sets the pie center and the messages.
                            notaFinal=c.getDouble(3);

                            puntosBuenas.add(new PointValue(posicionX,(float) c.getDouble(0)));
                            puntosMalas.add(new PointValue(posicionX, (float) c.getDouble(1)));
                            // Like notaFinal, these keep only the last row's counts, for the pie
                            // chart.
                            buenas=(float) c.getDouble(0);
                            malas=(float) c.getDouble(1);
                            posicionX++;
                        }while (c.moveToNext());
                        Line line = new Line(puntosBuenas);// para graficar por puntos
                        line.setColor(getResources().getColor(R.color.verde));
                        line.setShape(ValueShape.CIRCLE);
                        line.setCubic(false);
                        line.setFilled(true);
                        line.setHasLabels(true);
                        line.setHasLines(true);
                        line.setHasPoints(true);

                        Line line2 = new Line(puntosMalas);// para graficar por puntos
                        line2.setColor(getResources().getColor(R.color.rojo));
                        line2.setShape(ValueShape.CIRCLE);
                        line2.setHasLines(true);
                        line2.setHasLabels(true);
                        line2.setFilled(true);
                        line2.setHasPoints(true);
                        lineas.add(line);
                        lineas.add(line2);

                        // The pie shows only the most recent attempt; e.g. a last row of 8 right
                        // and 2 wrong gives slices of 8 and 2 and a totalPreguntas of 10.
                        SliceValue buenasValue = new SliceValue(buenas, getResources().getColor(R.color.verde));
                        SliceValue malasValue= new SliceValue(malas, getResources().getColor(R.color.rojo));
                        totalPreguntas=buenas+malas;
                        buenasValue.setSliceSpacing(0);
                        malasValue.setSliceSpacing(0);
                        values.add(buenasValue);
                        values.add(malasValue);
                        exito=true;
                    }else{
                        // An empty result counts as failure, which leads to the no-test dialog.
                        exito=false;
                    }
                    c.close();
                }catch (SQLiteException e){
                    // A database error also takes the failure path instead of crashing the screen.
                    exito=false;
                }finally {
                    if(db!=null){
                        db.close();
                    }
                }
                return exito;
            }

            @Override
            protected void onPostExecute(Boolean exito) {
                progress.dismiss();
                // Plotting runs only on success, because the lists are empty otherwise.
                if(exito){
                    graficarNota();
                    graficarPromedioDeNotas();
                    graficarPromedioDeResultados();
                }else{
                    // Hides the empty charts and shows a dialog that back cannot dismiss, so its
                    // button is the way out to the main screen.
                    scrollView.setVisibility(View.GONE);
                    AlertDialog.Builder builder=new AlertDialog.Builder(ResultadosPrueba.this);
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.sin_prueba))
                            .setTitle(getResources().getString(R.string.on_back_pressed_title))
                            .setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent=new Intent(ResultadosPrueba.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                }
            }
        }.execute();
    }

    /**
     * Builds the pie from the two slices with the last grade as center text, then picks the text
     * colour, font size and messages by grade band.
     */
    private void graficarNota(){
        data=new PieChartData(values);
        data.setHasLabels(true);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(true);
        data.setCenterText1(String.valueOf(notaFinal));

        // Grades up to and including 6.0 land here, so the next branch's 6.0 lower bound only ever
        // sees grades above 6; e.g. 6.0 shows the under-six advice and 6.5 the under-seven advice.
        if(!(notaFinal.compareTo(6.0) > 0))
        {
            data.setCenterText1(String.valueOf(notaFinal));
            data.setCenterText1Color(getResources().getColor(R.color.rojo));
            data.setCenterText1FontSize(58);
            txtMensaje.setText(R.string.resultado_reprobado);
            txtConsejo.setText(R.string.resultado_menor_seis);
        }
        else {
            if (notaFinal.compareTo(6.0) >= 0 && notaFinal.compareTo(7.0) < 0) {
                data.setCenterText1Color(getResources().getColor(R.color.rojo));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_reprobado);
                txtConsejo.setText(R.string.resultado_menor_siete);
            } else if (notaFinal.compareTo(7.0) >= 0 && notaFinal.compareTo(8.0) < 0) {
                data.setCenterText1Color(getResources().getColor(R.color.verde));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_aprobado);
                txtConsejo.setText(R.string.resultado_menor_ocho);
            } else if (notaFinal.compareTo(8.0) >= 0 && notaFinal.compareTo(9.0) < 0) {
                data.setCenterText1Color(getResources().getColor(R.color.verde));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_aprobado);
                txtConsejo.setText(R.string.resultado_mayor_ocho);
            } else if (notaFinal.compareTo(9.0) >= 0 && notaFinal.compareTo(10.0) <= 0) {
                data.setCenterText1Color(getResources().getColor(R.color.verde));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_aprobado);
                txtConsejo.setText(R.string.resultado_mayor_nueve);
            }
        }
        pastelGraf.setPieChartData(data);
    }

    /**
     * Fixes the y range and ends the x range at the count of dates; e.g. three rows with a last
     * total of 10 give top 10 and right 3, keeping the last point at x 2 inside the chart.
     */
    private void resetViewport() {
        // Viewport height range from 0 to the total number of questions
        final Viewport v = new Viewport(lineaGraf.getMaximumViewport());
        v.bottom = 0;
        v.top = totalPreguntas;
        v.right = axisFechas.size();
        lineaGraf.setMaximumViewport(v);
        lineaGraf.setCurrentViewport(v);
    }
    public void graficarPromedioDeResultados(){
        // Must come before resetViewport and setLineChartData; with calculation enabled the chart
        // would recompute the viewport from the data and replace the fixed bounds.
        lineaGraf.setViewportCalculationEnabled(false);
        resetViewport();
        dataLinea=new LineChartData(lineas);

        Axis axisY=new Axis();
        axisY.setHasLines(true);
        axisY.setName("Respuesta");

        Axis axisX= new Axis();
        axisX.setValues(axisFechas);
        axisX.setName("Fecha");

        dataLinea.setAxisXBottom(axisX);
        dataLinea.setAxisYLeft(axisY);

        // Base value for the filled area under both lines, set below any data value instead of the
        // default.
        dataLinea.setBaseValue(Float.NEGATIVE_INFINITY);
        lineaGraf.setZoomEnabled(false);
        lineaGraf.setLineChartData(dataLinea);
    }

    public void graficarPromedioDeNotas(){
        // Shares axisFechas with the line chart, so both x axes show the same dates at the same
        // positions.
        dataBarra=new ColumnChartData(columns);
        Axis axisY= new Axis().setHasLines(true);
        Axis axisX= new Axis().setValues(axisFechas);
        axisX.setName("Fecha");
        axisY.setName("Nota");
        dataBarra.setAxisXBottom(axisX);
        dataBarra.setAxisYLeft(axisY);
        barrasGraf.setZoomEnabled(false);
        barrasGraf.setColumnChartData(dataBarra);
        barrasGraf.startDataAnimation();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ResultadosPrueba.this, MainActivity.class));
        finish();
    }
}
