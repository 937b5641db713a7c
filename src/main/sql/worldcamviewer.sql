-- Base de datos de ejemplo que se empaqueta como asset (worldcamviewer.sqlite)
CREATE TABLE android_metadata (locale TEXT DEFAULT 'es_ES');
INSERT INTO android_metadata VALUES ('es_ES');

CREATE TABLE configuracion (_id INTEGER PRIMARY KEY, version TEXT, timer_segundos INTEGER,
  timer_camara TEXT, mosaico_favoritos TEXT);
CREATE TABLE paises (_id INTEGER PRIMARY KEY, nombre TEXT, defecto TEXT, image TEXT);
CREATE TABLE lugares (_id INTEGER PRIMARY KEY, nombre TEXT, defecto TEXT, paisid INTEGER);
CREATE TABLE categorias (_id INTEGER PRIMARY KEY, nombre TEXT, defecto TEXT);
CREATE TABLE camaras (_id INTEGER PRIMARY KEY, nombre TEXT, url TEXT, timer_segundos INTEGER,
  lugarid INTEGER, categoriaid INTEGER, giro INTEGER, latitud TEXT, longitud TEXT);
CREATE TABLE favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT, camaraid INTEGER);

INSERT INTO configuracion VALUES (1, '1.0', 30, 'N', 'N');

INSERT INTO categorias VALUES (1, 'Playas', 'beach');
INSERT INTO categorias VALUES (2, 'Esquí', 'ski');
INSERT INTO categorias VALUES (3, 'Vistas', 'view');
INSERT INTO categorias VALUES (4, 'Tráfico', 'traffic');
INSERT INTO categorias VALUES (5, 'Puertos', 'port');

INSERT INTO paises VALUES (1, 'España', 'es', 'spain');
INSERT INTO paises VALUES (2, 'Francia', 'fr', 'france');
INSERT INTO paises VALUES (3, 'Estados Unidos', 'us', 'usa');

INSERT INTO lugares VALUES (1, 'San Sebastián', '', 1);
INSERT INTO lugares VALUES (2, 'Sierra Nevada', '', 1);
INSERT INTO lugares VALUES (3, 'Madrid', '', 1);
INSERT INTO lugares VALUES (4, 'Chamonix', '', 2);
INSERT INTO lugares VALUES (5, 'Nueva York', '', 3);

INSERT INTO camaras VALUES (1, 'Playa de la Concha', 'http://camaras.example/concha.jpg', 0, 1, 1, 0, '43,3183', '-1,9863');
INSERT INTO camaras VALUES (2, 'Pradollano', 'http://camaras.example/pradollano.jpg', 60, 2, 2, 0, '37.0931', '-3.3986');
INSERT INTO camaras VALUES (3, 'Puerta del Sol', 'http://camaras.example/sol.jpg', 0, 3, 3, 90, '40.4169', '-3.7035');
INSERT INTO camaras VALUES (4, 'M-30 Norte', 'http://camaras.example/m30.jpg', 0, 3, 4, 0, NULL, NULL);
INSERT INTO camaras VALUES (5, 'L''Aiguille du Midi', 'http://camaras.example/midi.jpg', 0, 4, 2, 0, '45.8786', '6.8873');
INSERT INTO camaras VALUES (6, 'Times Square', 'http://camaras.example/times.jpg', 15, 5, 3, 0, '40.758', '-73.9855');
